// Stand-in for Fabric API's ResourceAmount (host stand-in, see README).
package net.fabricmc.fabric.api.transfer.v1.storage.base;

public record ResourceAmount<T>(T resource, long amount) {
}

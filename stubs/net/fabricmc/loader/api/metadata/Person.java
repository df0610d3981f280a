// Stand-in for Fabric Loader's Person (host stand-in, see README).
package net.fabricmc.loader.api.metadata;

public record Person(String getName) {
}

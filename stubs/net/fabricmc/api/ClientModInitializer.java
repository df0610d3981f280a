// Stand-in for Fabric Loader's ClientModInitializer entrypoint (host stand-in, see README).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}

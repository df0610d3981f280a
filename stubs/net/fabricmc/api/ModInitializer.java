// Stand-in for Fabric Loader's ModInitializer entrypoint (host stand-in, see README).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}

/*
 * Mod entry point that loads the server config file from the loader's config directory before
 * registering content and config syncing, and carries custom entity data over when a player entity
 * is replaced.
 */
package bravonix.oddworks;

import bravonix.oddworks.platform.EntityData;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

public final class Oddworks implements ModInitializer {
    public static final String ID = "oddworks";

    @Override
    public void onInitialize() {
        ServerConfig.SPEC.load(FabricLoader.getInstance().getConfigDir().resolve("oddworks-server.json"));
        Content.register();
        ConfigSync.register();
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> EntityData.copy(oldPlayer, newPlayer));
    }

    public static Identifier id(String path) {
        // Every id built here shares the oddworks namespace.
        return Identifier.fromNamespaceAndPath(ID, path);
    }
}

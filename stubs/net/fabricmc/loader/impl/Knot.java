// Stand-in for Fabric Loader's launcher (host stand-in, see README): boots the game, reads every fabric.mod.json on the class path, calls the entrypoints, and starts a server with one client; main() is the start example.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ContactInformation;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.Person;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.spongepowered.asm.mixin.transformer.MixinTransformer;

public final class Knot {
    public static final List<String> LOG = new ArrayList<>();
    private static boolean launched;

    public static synchronized void launch() {
        if (launched) return;
        if (!MixinTransformer.ACTIVE) throw new IllegalStateException("The mixin agent is missing: start with -javaagent:<the agent jar>");
        launched = true;
        Bootstrap.bootStrap();
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        try {
            for (URL file : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                JsonObject mod;
                try (InputStreamReader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    mod = JsonParser.parseReader(reader).getAsJsonObject();
                }
                List<Person> authors = new ArrayList<>();
                if (mod.has("authors")) for (JsonElement author : mod.getAsJsonArray("authors"))
                    authors.add(new Person(author.isJsonObject() ? author.getAsJsonObject().get("name").getAsString() : author.getAsString()));
                Map<String, String> contact = new LinkedHashMap<>();
                if (mod.has("contact")) mod.getAsJsonObject("contact").entrySet().forEach(entry -> contact.put(entry.getKey(), entry.getValue().getAsString()));
                // A later fabric.mod.json with the same id replaces the earlier entry in mods,
                // whereas Fabric Loader refuses to start with duplicate ids.
                String id = mod.get("id").getAsString();
                // Only id, name, authors, contact and entrypoints are read. Fields such as depends
                // and environment are ignored, so there is no dependency check and no side
                // filtering.
                FabricLoader.getInstance().mods.put(id, new ModContainer(new ModMetadata(id, mod.has("name") ? mod.get("name").getAsString() : id, authors, new ContactInformation(contact))));
                LOG.add("mod loaded: " + id);
                for (String side : new String[] {"main", "client"})
                    if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has(side))
                        for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(side)) entrypoints.computeIfAbsent(side, k -> new ArrayList<>()).add(name.getAsString());
            }
            for (String name : entrypoints.getOrDefault("main", List.of())) {
                ((ModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitialize();
                LOG.add("main entrypoint called: " + name);
            }
            // Client entrypoints run right after main ones in the same process, since this process
            // acts as both server and client. A Fabric dedicated server skips them.
            for (String name : entrypoints.getOrDefault("client", List.of())) {
                ((ClientModInitializer) Class.forName(name).getDeclaredConstructor().newInstance()).onInitializeClient();
                LOG.add("client entrypoint called: " + name);
            }
            Language.loadClient(FabricLoader.getInstance().mods.keySet());
        } catch (IOException | ReflectiveOperationException failure) {
            throw new IllegalStateException("Cannot load mods", failure);
        }
    }

    /// Loads the mods if needed and starts a fresh server with its overworld.
    public static MinecraftServer startServer() {
        launch();
        return new MinecraftServer(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
    }

    /// A player joins the server, and the one client connects as that player.
    public static ServerPlayer join(MinecraftServer server, String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = new ClientLevel(Level.OVERWORLD, server.registryAccess());
        client.setLevel(level);
        client.player = new LocalPlayer(level, profile);
        client.gameMode = new MultiPlayerGameMode(player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public static void main(String[] args) {
        MinecraftServer server = startServer();
        LOG.forEach(System.out::println);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            long count = registry.keySet().stream().filter(id -> !id.getNamespace().equals("minecraft")).count();
            if (count > 0) System.out.println("registered in " + BuiltInRegistries.REGISTRY.getKey(registry) + ": " + count);
        }
        ServerPlayer player = join(server, "Dev");
        System.out.println("player joined: " + player.getName().getString());
        for (int tick = 0; tick < 20; tick++) {
            server.tick();
            Minecraft.getInstance().tick();
        }
        Minecraft.getInstance().disconnect();
        server.getPlayerList().remove(player);
        System.out.println("ticks run: " + server.getTickCount());
        MixinTransformer.APPLIED.forEach(mixin -> System.out.println("mixin applied: " + mixin));
        System.out.println("stopped");
    }

    private Knot() {}
}

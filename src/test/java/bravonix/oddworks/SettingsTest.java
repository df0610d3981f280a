/*
 * Tests the mod's settings and per-player data. At startup the server settings file is written in
 * definition order with a trailing comment block. A joining player's client receives the server's
 * values, and a disconnect brings back the local ones. Mod data attached to a player is written
 * with the player's save, read back on load and carried to the new player object on respawn.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import bravonix.oddworks.platform.EntityData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class SettingsTest extends ModTest {
    @Test
    void startWritesEverySettingInDefinitionOrder() throws Exception {
        // Reads the server settings JSON written to the loader's config directory when the game
        // started.
        JsonObject file = JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("oddworks-server.json"))).getAsJsonObject();
        List<String> keys = new ArrayList<>(file.keySet());
        // The `_comments` block comes last and is removed so the remaining keys line up with the
        // settings spec.
        assertEquals("_comments", keys.removeLast());
        assertEquals(new ArrayList<>(ServerConfig.SPEC.snapshot().keySet()), keys);
        assertEquals(List.of("liftRange", "fanRange", "fanForce"), keys.subList(0, 3));
        // Enchantment settings follow `eggLiftsBlocks` directly, and the prank settings start
        // right after the mischief cooldown, in enum order.
        assertEquals("enchantments.secondWind", keys.get(keys.indexOf("eggLiftsBlocks") + 1));
        assertEquals("enchantments.pranks." + Pranks.Kind.values()[0].name().toLowerCase(Locale.ROOT), keys.get(keys.indexOf("enchantments.mischiefCooldownTicks") + 1));
        assertEquals("relics." + RelicSpecies.values()[RelicSpecies.values().length - 1].id, keys.getLast());
        // 64 is the default lift range written to the file.
        assertEquals(64, file.get("liftRange").getAsInt());
    }

    @Test
    void joinSendsServerSettingsAndDisconnectRestoresLocalOnes() {
        try {
            ServerConfig.LIFT_RANGE.set(100);
            // The join is what sends the server's settings to the client, so the last payload the
            // client handled is the sync payload.
            Knot.join(server, "Second");
            ConfigSync.Payload sent = (ConfigSync.Payload) ClientPlayNetworking.HANDLED.getLast();
            assertEquals(100, JsonParser.parseString(sent.json()).getAsJsonObject().get("liftRange").getAsInt());
            // The client now reads the server's value of 100.
            assertEquals(100, ServerConfig.LIFT_RANGE.get());
            Minecraft.getInstance().disconnect();
            // Disconnecting brings back the local value of 64.
            assertEquals(64, ServerConfig.LIFT_RANGE.get());
        } finally {
            Minecraft.getInstance().disconnect();
            // The `finally` disconnects again and restores local settings, so a failed assertion
            // cannot leave the server value in place for later tests.
            ServerConfig.SPEC.restoreLocal();
        }
    }

    @Test
    void entityDataIsSavedWithThePlayerAndCopiedOnRespawn() {
        EntityData.of(player).putInt("oddworksBricks", 3);
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        // Saves the full player, mod data included, into a tag output.
        player.saveWithoutId(out);
        ServerPlayer loaded = new ServerPlayer(server, level, player.getGameProfile(), ClientInformation.createDefault());
        // A new player loaded from that output reads back the same value.
        loaded.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), out.buildResult()));
        assertEquals(3, EntityData.of(loaded).getIntOr("oddworksBricks", 0));

        // Respawn builds a new player object; the data is carried over as a separate copy, not a
        // shared one.
        ServerPlayer respawned = server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        assertEquals(3, EntityData.of(respawned).getIntOr("oddworksBricks", 0));
        assertNotSame(EntityData.of(player), EntityData.of(respawned));
        // A player who never had data gets none on respawn.
        assertNull(EntityData.existing(server.getPlayerList().respawn(Knot.join(server, "Other"), true, Entity.RemovalReason.CHANGED_DIMENSION)));
    }
}

// Stand-in for Minecraft's PlayerList (host stand-in, see README): joining fires Fabric's JOIN, respawn fires COPY_FROM.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addNewPlayer(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, ServerPlayNetworking.getSender(player), server);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /**
     * Always respawns in the player's current level and fires no AFTER_RESPAWN; Minecraft picks
     * the respawn level, and Fabric fires AFTER_RESPAWN.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAll, Entity.RemovalReason reason) {
        players.remove(player);
        player.remove(reason);
        ServerLevel level = player.level();
        ServerPlayer fresh = new ServerPlayer(server, level, player.getGameProfile(), player.clientInformation());
        fresh.setId(player.getId());
        fresh.setUUID(player.getUUID());
        fresh.restoreFrom(player, keepAll);
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(player, fresh, keepAll);
        ServerPlayer.RespawnConfig config = player.getRespawnConfig();
        if (config != null) fresh.setPos(config.pos().getX() + 0.5, config.pos().getY() + 0.6, config.pos().getZ() + 0.5);
        else fresh.setPos(0.5, level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
        players.add(fresh);
        level.addNewPlayer(fresh);
        return fresh;
    }
}

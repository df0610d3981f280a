// Stand-in for Minecraft's ServerPlayer (host stand-in, see README).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection;
    private ClientInformation clientInformation;
    private RespawnConfig respawnConfig;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level, profile);
        this.server = server;
        this.clientInformation = information;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public ClientInformation clientInformation() { return clientInformation; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    /** The open-screen packet, in process: the joined client of this listed player makes its copy of the menu. */
    @Override public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
        java.util.OptionalInt id = super.openMenu(provider);
        net.minecraft.client.Minecraft client = net.minecraft.client.Minecraft.getInstance();
        if (id.isPresent() && client.player != null && client.player.getUUID().equals(getUUID()) && server.getPlayerList().getPlayers().contains(this))
            net.minecraft.client.gui.screens.MenuScreens.create(containerMenu.getType(), client, id.getAsInt(), provider.getDisplayName());
        return id;
    }

    @Override public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    /**
     * Ignores relative and resetCamera, so every coordinate is absolute, and always returns true.
     * In the game, the set marks coordinates as offsets.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yRot, float xRot, boolean resetCamera) {
        if (isSleeping()) stopSleepInBed(true, true);
        stopRiding();
        if (level != level()) level.addFreshEntity(this);
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        return true;
    }

    public RespawnConfig getRespawnConfig() { return respawnConfig; }
    @Override protected void setRespawnFromBed(BlockPos pos) { respawnConfig = new RespawnConfig(level().dimension(), pos, getYRot(), false); }

    /**
     * Without keepEverything, neither inventory nor experience carries over, even when the
     * keepInventory game rule is on, unlike the game.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        if (keepEverything) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, old.getInventory().getItem(i));
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
            setHealth(old.getHealth());
        }
        respawnConfig = old.respawnConfig;
        gameMode.changeGameModeForPlayer(old.gameMode.getGameModeForPlayer());
    }

    public record RespawnConfig(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced) {}
}

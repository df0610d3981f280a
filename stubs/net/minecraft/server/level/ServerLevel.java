// Stand-in for Minecraft's ServerLevel (host stand-in, see README): ticks time, scheduled ticks, entities and block entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();
    private final PoiManager poiManager = new PoiManager();
    public final Map<BlockPos, Holder<Structure>> structureStarts = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    /**
     * Always 0 here, while the game returns the world's seed.
     */
    public long getSeed() { return 0L; }
    public GameRules getGameRules() { return gameRules; }
    public PoiManager getPoiManager() { return poiManager; }
    public void setDayTime(long time) { dayTime = time; }

    /** The block-update packets, in process: the joined client's level takes the state and the block entity's update packet. */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Level client = net.minecraft.client.Minecraft.getInstance().level;
        if (client == null || client.dimension() != dimension() || players().isEmpty()) return;
        client.setBlock(pos, newState, 0);
        if (getBlockEntity(pos) != null && client.getBlockEntity(pos) != null
            && getBlockEntity(pos).getUpdatePacket() instanceof net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet)
            client.getBlockEntity(pos).loadWithComponents(net.minecraft.world.level.storage.TagValueInput.create(net.minecraft.util.ProblemReporter.DISCARDING, client.registryAccess(), packet.tag()));
    }

    @Override public boolean addFreshEntity(Entity entity) { return super.addFreshEntity(entity); }
    public void addNewPlayer(ServerPlayer player) { super.addFreshEntity(player); }

    @Override public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Only records the particle and always returns 1, while the game sends it to nearby
        // players and returns how many received it.
        particles.add(particle);
        return 1;
    }

    /**
     * Searches only the starts placed in structureStarts, within radius chunks measured as the
     * larger of the x and z gaps, and ignores skipKnown. The game asks the chunk generator
     * instead.
     */
    public BlockPos findNearestMapStructure(HolderSet<Structure> structures, BlockPos from, int radius, boolean skipKnown) {
        BlockPos best = null;
        for (Map.Entry<BlockPos, Holder<Structure>> e : structureStarts.entrySet()) {
            BlockPos p = e.getKey();
            if (!structures.contains(e.getValue()) || Math.max(Math.abs(p.getX() - from.getX()), Math.abs(p.getZ() - from.getZ())) > radius * 16) continue;
            if (best == null || p.distSqr(from) < best.distSqr(from)) best = p;
        }
        return best;
    }

    public void tick() {
        gameTime++;
        dayTime++;
        List<ScheduledTick> due = scheduledTicks.stream().filter(t -> t.due() <= gameTime).toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick t : due) {
            if (t.type() instanceof Block block) {
                BlockState state = getBlockState(t.pos());
                if (state.is(block)) state.tick(this, t.pos(), random);
            } else {
                FluidState fluid = getFluidState(t.pos());
                if (fluid.getType() == t.type()) fluid.tick(this, t.pos(), getBlockState(t.pos()));
            }
        }
        tickEntities();
        tickBlockEntities();
    }
}

// Stand-in for Minecraft's Level (host stand-in, see README): blocks, block entities and entities held in maps.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private static final Holder<Biome> PLAINS = Holder.direct(new Biome());
    private static final LevelLightEngine LIGHT = new LevelLightEngine();

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final boolean clientSide;
    private final DamageSources damageSources;
    private final WorldBorder worldBorder = new WorldBorder();
    private final EnvironmentAttributeSystem environmentAttributes = new EnvironmentAttributeSystem();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    public final Set<Long> unloadedChunks = new HashSet<>();
    public final List<Object> particles = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    protected long gameTime, dayTime;
    private int updateDepth;
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean clientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.clientSide = clientSide;
        this.damageSources = new DamageSources(registryAccess);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return registryAccess; }
    @Override public boolean isClientSide() { return clientSide; }
    public MinecraftServer getServer() { return null; }
    public DamageSources damageSources() { return damageSources; }
    public EnvironmentAttributeSystem environmentAttributes() { return environmentAttributes; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public ChunkSource getChunkSource() { return chunkSource; }
    /**
     * Every position reports one fixed plains biome, unlike Minecraft, where biomes come from the
     * chunk.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return PLAINS; }
    public LevelLightEngine getLightEngine() { return LIGHT; }

    // Build height and loaded chunks
    public int getMinY() { return -64; }
    /**
     * Build limits are fixed at -64 to 319 for every dimension; Minecraft takes them from the
     * dimension type, so the Nether spans 0 to 255.
     */
    public int getHeight() { return 384; }
    public int getMaxY() { return getMinY() + getHeight() - 1; }
    public boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
    public boolean isOutsideBuildHeight(BlockPos pos) { return isOutsideBuildHeight(pos.getY()); }
    /**
     * A chunk counts as loaded unless its key is in unloadedChunks, so every chunk is loaded by
     * default.
     */
    public boolean hasChunk(int x, int z) { return !unloadedChunks.contains(ChunkPos.asLong(x, z)); }
    public boolean hasChunkAt(int x, int z) { return hasChunk(x >> 4, z >> 4); }
    public boolean hasChunkAt(BlockPos pos) { return hasChunkAt(pos.getX(), pos.getZ()); }
    public boolean isLoaded(BlockPos pos) { return hasChunkAt(pos); }
    public boolean mayInteract(Entity entity, BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return getMinY();
    }

    // Blocks
    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState()); }
    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Neighbour shape updates, lighting and client sync are never done here, whatever the
        // flags; Minecraft runs shape updates unless flag 16 is set and sends changes to clients
        // when flag 2 is set.
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        boolean changed = old.getBlock() != state.getBlock();
        BlockEntity be = blockEntities.get(key);
        if (changed && be != null && !clientSide && (flags & 256) == 0) be.preRemoveSideEffects(pos, old);
        if (state.isAir()) blocks.remove(key); else blocks.put(key, state);
        if (changed && be != null) { be.setRemoved(); blockEntities.remove(key); be = null; }
        if (changed && this instanceof ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, (flags & 64) != 0);
        if (!clientSide && (flags & 512) == 0) state.onPlace(this, pos, old, (flags & 64) != 0);
        if (getBlockState(pos) != state) return true;
        if (state.getBlock() instanceof EntityBlock block) {
            if (be == null) { be = block.newBlockEntity(pos, state); if (be != null) setBlockEntity(be); }
            else be.setBlockState(state);
        }
        if ((flags & 1) != 0) updateNeighborsAt(pos, state.getBlock());
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3 | (movedByPiston ? 64 : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        // Breaks without the break particles, sound or game event that Minecraft emits.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    public void setBlockEntity(BlockEntity be) {
        long key = be.getBlockPos().asLong();
        BlockEntity old = blockEntities.put(key, be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.asLong());
        if (be != null) be.setRemoved();
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) { schedule(pos, block, delay); }
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) { schedule(pos, fluid, delay); }

    private void schedule(BlockPos pos, Object type, int delay) {
        BlockPos at = pos.immutable();
        if (scheduledTicks.stream().noneMatch(t -> t.pos().equals(at) && t.type() == type)) scheduledTicks.add(new ScheduledTick(at, type, gameTime + Math.max(1, delay)));
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void updateNeighborsAt(BlockPos pos, Block source) {
        // Neighbours are visited in Direction order; Minecraft updates west, east, down, up,
        // north, south.
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), source, pos);
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block source) {
        // Every horizontal neighbour is told; Minecraft only notifies comparators, including one
        // just past a solid block.
        for (Direction d : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) neighborChanged(pos.relative(d), source, pos);
    }

    public void neighborChanged(BlockPos pos, Block source, BlockPos from) {
        if (clientSide || updateDepth > 512) return;
        updateDepth++;
        try { getBlockState(pos).handleNeighborChanged(this, pos, source, null, false); } finally { updateDepth--; }
    }

    // Redstone: the signal a block at pos gives towards the block on the far side of direction
    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }
    public boolean hasSignal(BlockPos pos, Direction direction) { return getSignal(pos, direction) > 0; }
    public int getDirectSignal(BlockPos pos, Direction direction) { return getBlockState(pos).getDirectSignal(this, pos, direction); }
    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getDirectSignal(pos.relative(d), d));
        return best;
    }
    public boolean hasNeighborSignal(BlockPos pos) { return getBestNeighborSignal(pos) > 0; }
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, getSignal(pos.relative(d), d));
        return best;
    }

    // Entities
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        if (entity.level() != this) entity.setLevel(this);
        // A second entity with the same UUID replaces the first; Minecraft's server level refuses
        // it and returns false.
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities.values()) if (e.getId() == id && live(e)) return e;
        return null;
    }

    public Entity getEntity(UUID id) {
        Entity e = entities.get(id);
        return e != null && live(e) ? e : null;
    }

    private boolean live(Entity e) { return !e.isRemoved() && e.level() == this; }
    public List<Entity> getAllEntities() { return entities.values().stream().filter(this::live).toList(); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : List.copyOf(entities.values()))
            if (live(e) && type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public List<? extends Player> players() { return getAllEntities().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList(); }

    public Player getPlayerByUUID(UUID id) { return getEntity(id) instanceof Player p ? p : null; }

    public boolean noCollision(AABB box) { return noCollision(null, box); }
    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }

    public boolean noCollision(Entity entity, AABB box) {
        // Only block shapes are tested; Minecraft also counts entity collisions and the world
        // border.
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        for (int x = (int) Math.floor(box.minX - 1e-7) - 1; x <= (int) Math.floor(box.maxX + 1e-7); x++)
            for (int y = (int) Math.floor(box.minY - 1e-7) - 1; y <= (int) Math.floor(box.maxY + 1e-7); y++)
                for (int z = (int) Math.floor(box.minZ - 1e-7) - 1; z <= (int) Math.floor(box.maxZ + 1e-7); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState state = getBlockState(p);
                    if (state.isAir()) continue;
                    for (AABB part : state.getCollisionShape(this, p, context).toAabbs())
                        if (part.move(x, y, z).intersects(box)) return false;
                }
        return true;
    }

    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        CollisionContext collision = context.entity() == null ? CollisionContext.empty() : CollisionContext.of(context.entity());
        double length = from.distanceTo(to);
        BlockPos last = null;
        // The ray is sampled every 0.05 blocks instead of being walked cell by cell as in
        // Minecraft, and the fluid mode in the context is ignored.
        for (double t = 0; t <= length + 0.05; t += 0.05) {
            BlockPos pos = BlockPos.containing(from.lerp(to, Math.min(1, length == 0 ? 1 : t / length)));
            if (pos.equals(last)) continue;
            last = pos;
            BlockState state = getBlockState(pos);
            if (state.isAir()) continue;
            VoxelShape shape = context.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, pos, collision) : state.getShape(this, pos, collision);
            Vec3 best = null;
            for (AABB part : shape.toAabbs()) {
                AABB box = part.move(pos);
                if (box.contains(from)) return new BlockHitResult(from, nearest(from.subtract(to)), pos, true);
                Vec3 hit = box.clip(from, to).orElse(null);
                if (hit != null && (best == null || from.distanceToSqr(hit) < from.distanceToSqr(best))) best = hit;
            }
            if (best != null) return new BlockHitResult(best, face(best, pos), pos, false);
        }
        return BlockHitResult.miss(to, nearest(from.subtract(to)), BlockPos.containing(to));
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
        if (ax >= ay && ax >= az) return v.x > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.y > 0 ? Direction.UP : Direction.DOWN;
        return v.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static Direction face(Vec3 hit, BlockPos pos) {
        double lx = hit.x - pos.getX(), ly = hit.y - pos.getY(), lz = hit.z - pos.getZ();
        double[] dist = {lx, 1 - lx, ly, 1 - ly, lz, 1 - lz};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int best = 0;
        for (int i = 1; i < 6; i++) if (Math.abs(dist[i]) < Math.abs(dist[best])) best = i;
        return faces[best];
    }

    // Effects: kept in lists or ignored
    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) { sounds.add(sound); }
    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) { sounds.add(sound); }
    public void playSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) { sounds.add(sound.value()); }
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { particles.add(particle); }
    /**
     * Does nothing here, while in Minecraft it triggers sounds and particles on clients.
     */
    public void levelEvent(int type, BlockPos pos, int data) {}
    public void levelEvent(Entity source, int type, BlockPos pos, int data) {}
    public void broadcastEntityEvent(Entity entity, byte event) {}
    /**
     * Does nothing, so nothing breaks or is hurt; Minecraft runs a full explosion.
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {}

    // Ticking shared by server and client levels
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (!(state.getBlock() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.getTicker(this, state, (BlockEntityType) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    protected void tickEntities() {
        for (Entity e : List.copyOf(entities.values())) if (live(e)) e.tick();
        entities.values().removeIf(e -> !live(e));
    }

    protected record ScheduledTick(BlockPos pos, Object type, long due) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}

// Stand-in for Minecraft's Entity (host stand-in, see README).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements SyncedDataHolder, AttachmentTarget {
    private static int nextId;
    private final EntityType<?> type;
    private Level level;
    private int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    private boolean shiftKeyDown, invulnerable;
    public boolean noPhysics, needsSync, syncVelocity;
    public float yRotO, xRotO;
    public double fallDistance;
    public int tickCount;
    protected boolean onGround;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder data);
    protected abstract void readAdditionalSaveData(ValueInput in);
    protected abstract void addAdditionalSaveData(ValueOutput out);
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}
    @Override public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }

    public void tick() { baseTick(); }

    public void baseTick() {
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        // Fire only counts down here, with no burn damage; a burning entity in Minecraft takes
        // fire damage and is put out by water.
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (vehicle != null) {
            if (vehicle.isRemoved()) stopRiding();
            else setPos(vehicle.getPassengerRidingPosition(this));
        }
    }

    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public float getEyeHeight() { return type.getHeight() * 0.85F; }
    public Vec3 position() { return position; }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }
    public ChunkPos chunkPosition() { return new ChunkPos(blockPosition()); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void snapTo(Vec3 pos) { setPos(pos); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Direction getDirection() { return Direction.fromYRot(yRot); }
    public Vec3 getLookAngle() {
        double y = Math.toRadians(-yRot), x = Math.toRadians(xRot);
        return new Vec3(Math.sin(y) * Math.cos(x), -Math.sin(x), Math.cos(y) * Math.cos(x));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); syncVelocity = true; }
    public void push(Vec3 motion) { push(motion.x, motion.y, motion.z); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + type.getHeight(), getZ() + w);
    }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }

    /**
     * Steps along the look ray in 0.05 increments, ignores partialTick and fluids, and takes the
     * hit face from the look direction; Minecraft clips the exact ray, can stop at fluids and
     * reports the face actually struck.
     */
    public HitResult pick(double range, float partialTick, boolean fluids) {
        Vec3 from = getEyePosition(), look = getLookAngle();
        for (double d = 0; d <= range; d += 0.05) {
            Vec3 point = from.add(look.scale(d));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (level.getBlockState(pos).isAir()) continue;
            for (AABB box : level.getBlockState(pos).getShape(level, pos).toAabbs())
                if (box.move(pos).contains(point))
                    return new BlockHitResult(point, Direction.getApproximateNearest(look.reverse()), pos, false);
        }
        Vec3 end = from.add(look.scale(range));
        return BlockHitResult.miss(end, Direction.getApproximateNearest(look.reverse()), BlockPos.containing(end.x, end.y, end.z));
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(new Vec3(x, y, z)); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    /**
     * Reads the fluid at the block position on each call; Minecraft answers from a flag refreshed
     * during the entity's tick.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).getType().isSame(net.minecraft.world.level.material.Fluids.WATER); }

    public boolean startRiding(Entity vehicle) { return startRiding(vehicle, false, true); }
    /**
     * Force and sendEvent are ignored and no canRide or passenger check runs, unlike Minecraft,
     * where a vehicle can refuse a rider unless forced.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEvent) {
        if (vehicle == this || vehicle.vehicle == this) return false;
        if (this.vehicle != null) stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.getPassengerRidingPosition(this));
        return true;
    }
    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }
    public Entity getVehicle() { return vehicle; }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }
    public boolean isPassenger() { return vehicle != null; }
    public Vec3 getPassengerRidingPosition(Entity passenger) { return position.add(0, type.getHeight(), 0); }

    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        for (Entity e : List.copyOf(passengers)) e.stopRiding();
        stopRiding();
    }
    public boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }

    public Component getName() { return type.getDescription(); }
    public String getPlainTextName() { return getName().getString(); }
    /**
     * Always null here, so no entity has a custom name; Minecraft returns the stored custom name.
     */
    public Component getCustomName() { return null; }
    public void sendSystemMessage(Component message) {}

    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        igniteForSeconds(8);
        hurtServer(level, level.damageSources().lightningBolt(), 5.0F);
    }
    /**
     * Sounds are dropped here; Minecraft plays the sound at the entity.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {}
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) { return false; }
    public void playerTouch(Player player) {}
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean save(ValueOutput out) {
        if (isRemoved() || isPassenger()) return false;
        out.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(out);
        return true;
    }

    public void saveWithoutId(ValueOutput out) {
        out.store("Pos", Vec3.CODEC, position);
        out.store("Motion", Vec3.CODEC, deltaMovement);
        out.putFloat("Yaw", yRot);
        out.putFloat("Pitch", xRot);
        out.putDouble("fall_distance", fallDistance);
        out.putBoolean("OnGround", onGround);
        out.putBoolean("Invulnerable", invulnerable);
        out.store("UUID", UUIDUtil.CODEC, uuid);
        addAdditionalSaveData(out);
        writeAttachments(out);
    }

    public void load(ValueInput in) {
        setPos(in.read("Pos", Vec3.CODEC).orElse(Vec3.ZERO));
        deltaMovement = in.read("Motion", Vec3.CODEC).orElse(Vec3.ZERO);
        yRot = in.getFloatOr("Yaw", 0);
        xRot = in.getFloatOr("Pitch", 0);
        fallDistance = in.getDoubleOr("fall_distance", 0);
        onGround = in.getBooleanOr("OnGround", false);
        invulnerable = in.getBooleanOr("Invulnerable", false);
        in.read("UUID", UUIDUtil.CODEC).ifPresent(id -> uuid = id);
        readAdditionalSaveData(in);
        readAttachments(in);
    }

    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }
}

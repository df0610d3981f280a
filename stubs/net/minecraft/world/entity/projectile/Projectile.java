// Stand-in for Minecraft's Projectile: flies straight with gravity, hits the first entity or solid block on its path (host stand-in, see README).
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) {
        this.owner = owner;
        ownerId = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (owner == null && ownerId != null && level() instanceof ServerLevel server) owner = server.getEntity(ownerId);
        return owner;
    }

    protected double getDefaultGravity() { return 0.03; }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // Sets no yaw or pitch from the new heading, unlike Minecraft's shoot, which turns the
        // projectile to face its flight.
        Vec3 dir = new Vec3(x, y, z).normalize().add(random.triangle(0, 0.0172275 * inaccuracy),
                random.triangle(0, 0.0172275 * inaccuracy), random.triangle(0, 0.0172275 * inaccuracy));
        setDeltaMovement(dir.scale(velocity));
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder data) {}

    @Override public void tick() {
        super.tick();
        // Moves only on the server and applies no air or water drag, whereas Minecraft's
        // throwables lose speed each tick.
        if (level().isClientSide()) return;
        Vec3 from = position(), motion = getDeltaMovement(), to = from.add(motion);
        HitResult hit = null;
        AABB sweep = getBoundingBox().expandTowards(motion).inflate(1);
        for (Entity e : level().getEntitiesOfClass(Entity.class, sweep, e -> e != this && e.isAlive() && canHitEntity(e)))
            if (e.getBoundingBox().inflate(0.3).clip(from, to).isPresent()) { hit = new EntityHitResult(e); break; }
        int steps = (int) Math.ceil(motion.length() / 0.2);
        for (int i = 1; hit == null && i <= steps; i++) {
            Vec3 point = from.add(motion.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            BlockState state = level().getBlockState(pos);
            for (AABB box : state.getCollisionShape(level(), pos).toAabbs())
                if (box.move(pos).inflate(1e-4).contains(point)) {
                    hit = new BlockHitResult(box.move(pos).clip(from, to).orElse(point), Direction.getApproximateNearest(motion.reverse()), pos, false);
                    break;
                }
        }
        if (hit != null) {
            onHit(hit);
            return;
        }
        setPos(to);
        setDeltaMovement(getDeltaMovement().add(0, -getDefaultGravity(), 0));
    }

    protected boolean canHitEntity(Entity target) {
        Entity o = getOwner();
        // The owner becomes hittable after five ticks here, while Minecraft waits until the
        // projectile has left the owner's hit box.
        return o == null || target != o || tickCount > 5;
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult e) onHitEntity(e);
        else if (hit instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult hit) {}

    protected void onHitBlock(BlockHitResult hit) {
        BlockState state = level().getBlockState(hit.getBlockPos());
        state.onProjectileHit(level(), state, hit, this);
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override protected void addAdditionalSaveData(ValueOutput out) { out.storeNullable("Owner", UUIDUtil.CODEC, ownerId); }

    @Override protected void readAdditionalSaveData(ValueInput in) { ownerId = in.read("Owner", UUIDUtil.CODEC).orElse(null); }
}

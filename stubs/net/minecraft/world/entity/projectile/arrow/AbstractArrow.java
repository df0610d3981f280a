// Stand-in for Minecraft's AbstractArrow: stops where it hits a block (host stand-in, see README).
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    protected boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    public void setBaseDamage(double damage) { baseDamage = damage; }
    @Override protected double getDefaultGravity() { return 0.05; }

    @Override public void tick() {
        // tickCount counts from spawn, so flight time counts toward the 1200, while Minecraft's
        // limit counts only ticks spent in the ground.
        if (inGround) { baseTick(); if (tickCount > 1200) discard(); return; }
        super.tick();
    }

    @Override protected void onHitEntity(EntityHitResult hit) {
        if (!(level() instanceof ServerLevel server)) return;
        // No random critical bonus is added, unlike Minecraft for critical arrows.
        float damage = (float) Math.ceil(Math.clamp(getDeltaMovement().length() * baseDamage, 0, Integer.MAX_VALUE));
        hit.getEntity().hurtServer(server, server.damageSources().source(net.minecraft.world.damagesource.DamageTypes.ARROW, this, getOwner()), damage);
        discard();
    }

    @Override protected void onHitBlock(BlockHitResult hit) {
        super.onHitBlock(hit);
        setPos(hit.getLocation());
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putDouble("damage", baseDamage);
        out.putBoolean("inGround", inGround);
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        baseDamage = in.getDoubleOr("damage", 2.0);
        inGround = in.getBooleanOr("inGround", false);
    }
}

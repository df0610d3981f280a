// Stand-in for Minecraft's Snowball (host stand-in, see README).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) { super(type, level); }

    @Override protected Item getDefaultItem() { return Items.SNOWBALL; }

    @Override protected void onHitEntity(EntityHitResult hit) {
        // Every target takes zero damage, while in Minecraft blazes take 3.
        if (level() instanceof ServerLevel server)
            hit.getEntity().hurtServer(server, server.damageSources().thrown(this, getOwner()), 0.0F);
    }

    @Override protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!level().isClientSide()) discard();
    }
}

// Stand-in for Minecraft's ThrownEnderpearl: moves its owner where it lands (host stand-in, see README).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) { super(type, level); }

    @Override protected Item getDefaultItem() { return Items.ENDER_PEARL; }

    @Override protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level().isClientSide()) return;
        Entity owner = getOwner();
        if (owner != null && owner.isAlive() && owner.level() == level()) {
            owner.stopRiding();
            // Teleports without the damage to the thrower or the endermite chance that Minecraft's
            // pearls bring.
            owner.teleportTo(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z);
            owner.fallDistance = 0;
        }
        discard();
    }
}

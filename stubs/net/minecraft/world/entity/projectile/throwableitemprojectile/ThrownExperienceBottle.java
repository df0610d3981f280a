// Stand-in for Minecraft's ThrownExperienceBottle (host stand-in, see README).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class ThrownExperienceBottle extends ThrowableItemProjectile {
    public ThrownExperienceBottle(EntityType<? extends ThrownExperienceBottle> type, Level level) { super(type, level); }

    @Override protected Item getDefaultItem() { return Items.EXPERIENCE_BOTTLE; }
    @Override protected double getDefaultGravity() { return 0.07; }

    @Override protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (level() instanceof ServerLevel server) {
            // No splash particles or sound are made here, unlike Minecraft's bottle.
            ExperienceOrb.award(server, position(), 3 + random.nextInt(5) + random.nextInt(5));
            discard();
        }
    }
}

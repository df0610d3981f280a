/*
 * A thrown bottle that, on hitting anything, pays out a fixed amount of experience as orbs and
 * plays a splash particle effect, then removes itself.
 */
package bravonix.oddworks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownExperienceBottle;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.phys.HitResult;

public final class MemoryPhialEntity extends ThrownExperienceBottle {
    public MemoryPhialEntity(EntityType<? extends MemoryPhialEntity> type, Level level) {
        super(type, level);
    }

    public MemoryPhialEntity(Level level, LivingEntity owner, ItemStack stack) {
        this(Content.PHIAL_ENTITY.get(), level);
        setOwner(owner);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setItem(stack);
    }

    @Override
    protected Item getDefaultItem() {
        return Content.MEMORY_PHIAL.get();
    }

    @Override
    protected void onHit(HitResult hit) {
        release();
    }

    public void release() {
        // Public so other code can trigger it; the isRemoved check means the experience is paid
        // only once, and on the client nothing happens.
        if (level() instanceof ServerLevel server && !isRemoved()) {
            ExperienceOrb.award(server, position(), XpPoints.PHIAL_POINTS);
            // The last argument is the particle colour the splash event carries.
            server.levelEvent(LevelEvent.PARTICLES_SPELL_POTION_SPLASH, blockPosition(), 0x65DC93);
            discard();
        }
    }
}

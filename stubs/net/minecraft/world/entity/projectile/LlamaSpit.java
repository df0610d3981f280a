// Stand-in for Minecraft's LlamaSpit (host stand-in, see README).
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class LlamaSpit extends Projectile {
    public LlamaSpit(EntityType<? extends LlamaSpit> type, Level level) { super(type, level); }

    @Override protected double getDefaultGravity() { return 0.06; }

    @Override protected void onHitEntity(EntityHitResult hit) {
        // Uses the generic thrown damage source where Minecraft uses its llama-spit source.
        if (level() instanceof ServerLevel server)
            hit.getEntity().hurtServer(server, server.damageSources().thrown(this, getOwner()), 1.0F);
    }

    @Override protected void onHit(HitResult hit) {
        super.onHit(hit);
        discard();
    }
}

// Stand-in for Minecraft's PathNavigation: walks straight at its target, no path finding (host stand-in, see README).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(Entity target, double speed) {
        this.target = target;
        this.speed = speed;
        // Always true here; Minecraft returns false when no path is found.
        return true;
    }

    public void stop() { target = null; }

    public void tick() {
        if (target == null) return;
        Vec3 delta = new Vec3(target.getX() - mob.getX(), 0, target.getZ() - mob.getZ());
        double step = mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speed;
        if (delta.length() <= 1.5 || target.isRemoved()) { stop(); return; }
        mob.setPos(mob.position().add(delta.normalize().scale(Math.min(step, delta.length() - 1.5))));
    }
}

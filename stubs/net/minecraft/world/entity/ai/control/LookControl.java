// Stand-in for Minecraft's LookControl: turns the mob at once (host stand-in, see README).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    /**
     * yMax and xMax are ignored and pitch is never set; Minecraft turns yaw and pitch gradually.
     */
    public void setLookAt(Entity target, float yMax, float xMax) {
        double dx = target.getX() - mob.getX(), dz = target.getZ() - mob.getZ();
        if (dx != 0 || dz != 0) mob.setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90F);
    }
}

// Stand-in for Minecraft's Creeper: keeps its swell direction, never explodes (host stand-in, see README).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Creeper extends PathfinderMob {
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public void setSwellDir(int dir) { swellDir = dir; }
}

// Stand-in for Minecraft's LevelReader (host stand-in, see README).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
}

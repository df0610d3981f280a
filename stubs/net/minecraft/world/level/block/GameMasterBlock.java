// Stand-in for Minecraft's GameMasterBlock marker (host stand-in, see README).
package net.minecraft.world.level.block;

public interface GameMasterBlock {}

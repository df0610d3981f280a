// Stand-in for Minecraft's DoubleBlockHalf (host stand-in, see README).
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf { UPPER, LOWER }

// Stand-in for Minecraft's ChestType (host stand-in, see README).
package net.minecraft.world.level.block.state.properties;

public enum ChestType { SINGLE, LEFT, RIGHT }

// Stand-in for Minecraft's BedPart (host stand-in, see README).
package net.minecraft.world.level.block.state.properties;

public enum BedPart { HEAD, FOOT }

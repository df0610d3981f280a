// Stand-in for Minecraft's Structure (host stand-in, see README).
package net.minecraft.world.level.levelgen.structure;

public class Structure {}

// Stand-in for Minecraft's RenderShape (host stand-in, see README).
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }

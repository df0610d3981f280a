// Stand-in for Minecraft's LevelLightEngine (host stand-in, see README): no light is computed.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {}

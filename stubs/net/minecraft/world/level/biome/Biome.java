// Stand-in for Minecraft's Biome (host stand-in, see README).
package net.minecraft.world.level.biome;

/**
 * Empty here, unlike Minecraft's Biome, which holds climate and visual settings.
 */
public class Biome {}

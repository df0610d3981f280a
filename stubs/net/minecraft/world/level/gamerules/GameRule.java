// Stand-in for Minecraft's GameRule (host stand-in, see README).
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {}

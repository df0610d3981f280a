// Stand-in for Minecraft's Unit (host stand-in, see README).
package net.minecraft.util;

public enum Unit { INSTANCE }

// Stand-in for Minecraft's Prediction (host stand-in, see README).
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}

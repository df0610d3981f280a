// Stand-in for Minecraft's Orientation of a neighbour update (host stand-in, see README); the host passes null.
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {}
}

// Stand-in for Minecraft's Direction (host stand-in, see README).
package net.minecraft.core;

import java.util.Locale;
import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, -1, 0, 1, -1), UP(0, 1, 0, 0, -1), NORTH(0, 0, -1, 3, 2), SOUTH(0, 0, 1, 2, 0), WEST(-1, 0, 0, 5, 1), EAST(1, 0, 0, 4, 3);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final Vec3i normal;
    private final int opposite, data2d;

    Direction(int x, int y, int z, int opposite, int data2d) { this.normal = new Vec3i(x, y, z); this.opposite = opposite; this.data2d = data2d; }

    public Direction getOpposite() { return values()[opposite]; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Vec3i getUnitVec3i() { return normal; }
    public Axis getAxis() { return normal.getX() != 0 ? Axis.X : normal.getY() != 0 ? Axis.Y : Axis.Z; }
    public AxisDirection getAxisDirection() { return normal.getX() + normal.getY() + normal.getZ() > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE; }
    public float toYRot() { return (data2d & 3) * 90; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }
    public Direction getClockWise() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("No clockwise of " + this); }; }

    public static Direction from2DDataValue(int v) { return BY_2D[Math.floorMod(v, 4)]; }
    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5)); }
    public static Direction getApproximateNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every value lets a zero vector give DOWN, the first direction, since its
        // dot of 0 beats the start; Minecraft's starts at Float.MIN_VALUE, so it keeps NORTH then.
        double max = -Double.MAX_VALUE;
        for (Direction d : values()) { double v = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ(); if (v > max) { max = v; best = d; } }
        return best;
    }
    public static Direction getApproximateNearest(Vec3 v) { return getApproximateNearest(v.x, v.y, v.z); }

    public enum Axis {
        X, Y, Z;
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        public boolean isHorizontal() { return this != Y; }
        public String getName() { return name().toLowerCase(Locale.ROOT); }
    }

    public enum AxisDirection { POSITIVE, NEGATIVE }
}

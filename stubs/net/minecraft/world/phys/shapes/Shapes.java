// Stand-in for Minecraft's Shapes (host stand-in, see README).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape create(AABB box) { return new VoxelShape(List.of(box)); }
    /**
     * A min not below its max gives empty here, where Minecraft throws IllegalArgumentException
     * when a min exceeds its max.
     */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return x1 < x2 && y1 < y2 && z1 < z2 ? create(new AABB(x1, y1, z1, x2, y2, z2)) : EMPTY;
    }

    /**
     * Boxes are only appended, never merged as Minecraft's voxel union does, so toAabbs may return
     * overlapping boxes.
     */
    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<AABB> boxes = new ArrayList<>(first.toAabbs());
        for (VoxelShape other : others) boxes.addAll(other.toAabbs());
        return new VoxelShape(boxes);
    }

    /** Shape drawn facing NORTH, turned to face each of the six directions. */
    public static Map<Direction, VoxelShape> rotateAll(VoxelShape north) {
        Map<Direction, VoxelShape> map = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) map.put(d, rotate(north, d));
        return map;
    }

    public static Map<Direction, VoxelShape> rotateHorizontal(VoxelShape north) {
        Map<Direction, VoxelShape> map = new EnumMap<>(Direction.class);
        for (Direction d : new Direction[] {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST}) map.put(d, rotate(north, d));
        return map;
    }

    private static VoxelShape rotate(VoxelShape shape, Direction to) {
        List<AABB> out = new ArrayList<>();
        for (AABB b : shape.toAabbs()) {
            double[] p = turn(to, b.minX, b.minY, b.minZ), q = turn(to, b.maxX, b.maxY, b.maxZ);
            out.add(new AABB(p[0], p[1], p[2], q[0], q[1], q[2]));
        }
        return new VoxelShape(out);
    }

    private static double[] turn(Direction to, double x, double y, double z) {
        return switch (to) {
            case NORTH -> new double[] {x, y, z};
            case EAST -> new double[] {1 - z, y, x};
            case SOUTH -> new double[] {1 - x, y, 1 - z};
            case WEST -> new double[] {z, y, 1 - x};
            case UP -> new double[] {x, 1 - z, y};
            case DOWN -> new double[] {x, z, 1 - y};
        };
    }

    private Shapes() {}
}

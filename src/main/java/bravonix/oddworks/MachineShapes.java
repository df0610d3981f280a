/*
 * Holds the collision and outline geometry for each machine block, built once when the class
 * loads. Each entry unions several boxes into one shape and expands it into a per-direction map
 * with Shapes.rotateAll, so callers look up a shape by machine name and facing without rotating
 * anything at runtime.
 */
package bravonix.oddworks;

import static java.util.Map.entry;
import static net.minecraft.world.level.block.Block.box;
import static net.minecraft.world.phys.shapes.Shapes.or;
import static net.minecraft.world.phys.shapes.Shapes.rotateAll;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.VoxelShape;

final class MachineShapes {
    /**
     * Box coordinates are in sixteenths of a block, as Block.box takes them, so box(1,0,2,15,3,15)
     * is a slab 14 wide, 3 tall and 13 deep, spanning 0.0625 to 0.9375 on X. Map.ofEntries makes
     * the map unmodifiable and would throw during class initialisation if a name were repeated.
     */
    private static final Map<String, Map<Direction, VoxelShape>> SHAPES = Map.ofEntries(
        entry("memory_bottler", rotateAll(or(box(1,0,2,15,3,15), box(2,3,8,14,12,15), box(2,12,2,14,15,15), box(2,3,2,4,12,4), box(12,3,2,14,12,4), box(7,10,5,9,12,7), box(6,3,4,10,7,8), box(6.5,7,5,9.5,9,7)))),
        entry("quarry_head", rotateAll(or(box(1,1,6,15,15,16), box(2,2,4,14,14,6), box(5,5,2,11,11,4), box(6,6,0,10,10,2), box(0,2,8,1,14,15), box(15,2,8,16,14,15)))),
        entry("placement_head", rotateAll(or(box(1,1,5,15,15,16), box(3,3,3,13,13,5), box(5,5,1,11,11,3), box(4,4,0,6,12,1), box(10,4,0,12,12,1), box(6,4,0,10,6,1), box(6,10,0,10,12,1)))),
        entry("precision_chute", rotateAll(or(box(1,0,1,15,4,15), box(3,4,6,13,11,15), box(1,11,4,15,14,16), box(4,5,1,12,7,6), box(4,7,1,6,10,6), box(10,7,1,12,10,6)))),
        entry("parcel_cannon", rotateAll(or(box(1,0,2,15,3,15), box(3,3,9,13,7,13), box(4,6,3,12,14,16), box(3,5,0,5,15,3), box(11,5,0,13,15,3), box(5,5,0,11,7,3), box(5,13,0,11,15,3)))),
        entry("wind_engine", rotateAll(or(box(1,0,2,15,3,15), box(3,3,8,13,13,15), box(1,2,2,3,15,8), box(13,2,2,15,15,8), box(3,2,2,13,4,8), box(3,13,2,13,15,8), box(7,6,3,9,11,5), box(4,8,4,12,10,5)))),
        entry("outline_beacon", rotateAll(or(box(1,0,1,15,3,15), box(4,3,4,12,7,12), box(6,7,6,10,13,10), box(3,13,3,13,15,13), box(6,15,6,10,16,10)))),
        entry("assembly_beacon", rotateAll(or(box(0,0,0,16,3,16), box(4,3,4,12,8,12), box(2,3,2,4,14,4), box(12,3,12,14,14,14), box(2,14,2,14,16,14), box(6,8,6,10,12,10)))),
        entry("settlement_lens", rotateAll(or(box(2,0,2,14,3,14), box(6,3,8,10,9,12), box(2,8,5,14,14,11), box(3,9,3,13,13,5), box(5,10,2,11,12,3)))),
        entry("pigment_blender", rotateAll(or(box(1,0,1,15,3,15), box(2,3,2,14,10,14), box(3,10,3,13,12,13), box(1,3,1,3,15,3), box(1,13,3,13,15,5), box(7,10,5,9,14,7), box(12,5,12,15,10,15), box(7,3,0,9,6,2)))),
        entry("repair_workbench", rotateAll(or(box(1,0,1,4,10,4), box(12,0,1,15,10,4), box(1,0,12,4,10,15), box(12,0,12,15,10,15), box(0,10,0,16,12,16), box(4,12,5,12,14,11), box(2,14,4,14,16,12)))),
        entry("rune_workbench", rotateAll(or(box(2,0,2,14,3,14), box(5,3,5,11,10,11), box(0,10,0,16,12,16), box(3,12,3,8,14,13), box(8,12,3,13,14,13), box(6,14,6,10,16,10)))),
        entry("pattern_desk", rotateAll(or(box(1,0,1,3,12,3), box(13,0,1,15,12,3), box(1,0,13,3,12,15), box(13,0,13,15,12,15), box(0,12,0,16,14,16), box(1,14,1,15,15,15), box(1,15,13,15,16,15)))),
        entry("creator_desk", rotateAll(or(box(2,0,2,5,11,5), box(11,0,2,14,11,5), box(2,0,11,5,11,14), box(11,0,11,14,11,14), box(0,11,0,16,13,16), box(2,13,8,14,16,14), box(3,13,2,8,14,6)))));

    /**
     * Two plain map lookups, so name must be one of the keys above: an unknown name makes the
     * first get return null and the second call throw a NullPointerException. Facing selects among
     * the rotated variants produced for that name.
     */
    static VoxelShape get(String name, Direction facing) {
        return SHAPES.get(name).get(facing);
    }

    /**
     * Private so the class is used only through its static lookup.
     */
    private MachineShapes() {}
}

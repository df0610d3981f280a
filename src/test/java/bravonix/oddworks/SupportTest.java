/*
 * Places and uses three support blocks through the shared ModTest helpers: useOn clicks a face
 * with a stack, and ticks advances the server. Each test attaches to stone set beside or below the
 * fixed POS. The hatch ladder must take the facing of the clicked face and toggle OPEN and its
 * shape when clicked. The woven ladder must place several sections downward and use one item for
 * each. The temporary frame must wait while a player is near, then break and drop itself.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Jobs 44-46: hatch ladder, woven ladder, temporary frame. */
class SupportTest extends ModTest {
    /**
     * A fixed spot away from the origin; every block in these tests is placed relative to it.
     */
    private static final BlockPos POS = new BlockPos(40, 64, 40);

    /**
     * Looks up the registered supplier by id and resolves it to the block.
     */
    private static Block support(String id) { return Content.SUPPORTS.get(id).get(); }

    @Test
    void hatchLadderTogglesOnClick() {
        // Stone north of POS gives a face to click: clicking its south face places the ladder at
        // POS.
        level.setBlock(POS.north(), Blocks.STONE.defaultBlockState(), 3);
        useOn(POS.north(), Direction.SOUTH, new ItemStack(support("hatch_ladder")));
        assertEquals(Direction.SOUTH, level.getBlockState(POS).getValue(BlockStateProperties.HORIZONTAL_FACING), "mounted on the clicked face");
        // Records the closed shape's boxes so they can be compared once the hatch is open.
        var closed = level.getBlockState(POS).getShape(level, POS).toAabbs();
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        assertTrue(level.getBlockState(POS).getValue(BlockStateProperties.OPEN));
        assertNotEquals(closed, level.getBlockState(POS).getShape(level, POS).toAabbs(), "open hatch loses its top");
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        assertFalse(level.getBlockState(POS).getValue(BlockStateProperties.OPEN));
        // A woven ladder is no hatch: a click leaves it as it is.
        level.setBlock(POS.below(), support("woven_ladder").defaultBlockState(), 3);
        useOn(POS.below(), Direction.UP, ItemStack.EMPTY);
        assertFalse(level.getBlockState(POS.below()).getValue(BlockStateProperties.OPEN));
    }

    @Test
    void wovenLadderUnrollsDownOneItemPerSection() {
        level.setBlock(POS.north(), Blocks.STONE.defaultBlockState(), 3);
        // Stone at POS.below(3) acts as the floor, so the ladder fills POS, POS.below(1) and
        // POS.below(2). That is 3 sections from 5 items, leaving 2.
        level.setBlock(POS.below(3), Blocks.STONE.defaultBlockState(), 3);
        ItemStack rope = new ItemStack(support("woven_ladder"), 5);
        assertTrue(useOn(POS.north(), Direction.SOUTH, rope).consumesAction());
        assertEquals(2, rope.getCount(), "three sections, three items");
        for (int i = 0; i < 3; i++) {
            assertTrue(level.getBlockState(POS.below(i)).is(support("woven_ladder")));
            assertEquals(Direction.SOUTH, level.getBlockState(POS.below(i)).getValue(BlockStateProperties.HORIZONTAL_FACING));
        }
        // A single item places only the top section.
        ItemStack one = new ItemStack(support("woven_ladder"));
        // A second stone beside the first gives a fresh column at POS.east, where the space below
        // is air.
        level.setBlock(POS.north().east(), Blocks.STONE.defaultBlockState(), 3);
        useOn(POS.north().east(), Direction.SOUTH, one);
        assertTrue(one.isEmpty());
        assertTrue(level.getBlockState(POS.east()).is(support("woven_ladder")));
        assertTrue(level.getBlockState(POS.east().below()).isAir());
    }

    @Test
    void temporaryFrameBreaksItselfOnceNoPlayerIsNear() {
        level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        // Puts the player 3.5 blocks east of POS, inside the 5-block radius named in the message
        // below.
        player.teleportTo(POS.getX() + 3.5, POS.getY(), POS.getZ() + 0.5);
        useOn(POS.below(), Direction.UP, new ItemStack(support("temporary_frame")));
        // A full SCAFFOLD_TICKS interval with the player nearby must not break the frame.
        ticks(ServerConfig.SCAFFOLD_TICKS.get());
        assertTrue(level.getBlockState(POS).is(support("temporary_frame")), "waits while a player is within 5 blocks");
        player.teleportTo(POS.getX() + 20, POS.getY(), POS.getZ());
        // After the player moves 20 blocks away, the frame survives interval minus one ticks. This
        // shows that the timer runs a whole new interval and the frame does not break at once.
        ticks(ServerConfig.SCAFFOLD_TICKS.get() - 1);
        assertTrue(level.getBlockState(POS).is(support("temporary_frame")), "a full interval again");
        ticks(1);
        assertTrue(level.getBlockState(POS).isAir(), "broken after scaffoldTicks");
        // getFirst throws on an empty list, so a missing drop also fails the test.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(POS)).getFirst().getItem().is(support("temporary_frame").asItem()), "drops itself");
    }
}

/*
 * Tests buckets against the memory fluid in the world. useDown stands the player over FLOOR
 * looking straight down and uses the held stack as an item, so the bucket's own aim picks the
 * target. A full bucket places a source and comes back empty, and the empty bucket then takes that
 * source back. A flowing cell is refused and left in place.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FluidState;
import org.junit.jupiter.api.Test;

class MemoryFluidTest extends ModTest {
    /**
     * FLOOR is a stone block at y 60; the fluid is placed in, or read from, ABOVE at y 61.
     */
    private static final BlockPos FLOOR = new BlockPos(0, 60, 0), ABOVE = FLOOR.above();

    private InteractionResult useDown(ItemStack stack) {
        player.setPos(0.5, ABOVE.getY(), 0.5);
        // Pitch 90 looks straight down, aiming at ABOVE and FLOOR below the player.
        player.setXRot(90);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    @Test
    void bucketPlacesAndTakesBackTheMemorySource() {
        level.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        assertTrue(useDown(new ItemStack(ExperienceFluid.BUCKET.get())).consumesAction());
        FluidState placed = level.getFluidState(ABOVE);
        assertTrue(placed.is(ExperienceFluid.SOURCE.get()) && placed.isSource());
        // A source reports the full amount of 8.
        assertEquals(8, placed.getAmount());
        // isSame treats the source and flowing forms as one fluid.
        assertTrue(placed.getType().isSame(ExperienceFluid.FLOWING.get()));
        assertTrue(player.getMainHandItem().is(Items.BUCKET));

        assertTrue(useDown(player.getMainHandItem()).consumesAction());
        assertTrue(level.getBlockState(ABOVE).isAir());
        assertTrue(player.getMainHandItem().is(ExperienceFluid.BUCKET.get()));
    }

    @Test
    void flowingMemoryCannotBeBucketed() {
        level.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        // A LEVEL of 3 on the liquid block yields the flowing form with amount 8 - 3 = 5.
        level.setBlock(ABOVE, ExperienceFluid.BLOCK.get().defaultBlockState().setValue(LiquidBlock.LEVEL, 3), 3);
        FluidState flowing = level.getFluidState(ABOVE);
        assertTrue(flowing.is(ExperienceFluid.FLOWING.get()));
        assertFalse(flowing.isSource());
        assertEquals(5, flowing.getAmount());
        // An empty bucket cannot take a flowing cell: the use fails and the bucket stays in hand.
        assertEquals(InteractionResult.FAIL, useDown(new ItemStack(Items.BUCKET)));
        assertTrue(level.getFluidState(ABOVE).is(ExperienceFluid.FLOWING.get()));
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
    }
}

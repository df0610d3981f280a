/*
 * Defines the memory fluid as source and flowing variants, together with its liquid block and
 * bucket item. The four registrations refer to each other only through get() inside factories and
 * overrides, so each lookup happens when the game builds or uses the object. Fluids go through the
 * local RegistrySet, which is submitted only when register() is called. The block and item go
 * through Content's sets instead.
 */
package bravonix.oddworks;

import bravonix.oddworks.platform.Registered;
import bravonix.oddworks.platform.RegisteredBlock;
import bravonix.oddworks.platform.RegisteredItem;
import bravonix.oddworks.platform.RegistrySet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public final class ExperienceFluid {
    private static final RegistrySet<Fluid> FLUIDS = RegistrySet.create(Registries.FLUID, "oddworks");
    public static final Registered<Fluid, MemoryFluid> SOURCE =
        FLUIDS.register("memory", MemorySource::new);
    public static final Registered<Fluid, MemoryFluid> FLOWING =
        FLUIDS.register("flowing_memory", MemoryFlowing::new);
    /**
     * The block has no collision, strength 100 and no loot table.
     */
    public static final RegisteredBlock<LiquidBlock> BLOCK = Content.BLOCKS.registerBlock("memory_liquid",
        properties -> new LiquidBlock(SOURCE.get(), properties),
        properties -> properties.noCollision().strength(100.0F).noLootTable());
    /**
     * The bucket stacks to one and leaves an empty bucket as its crafting remainder.
     */
    public static final RegisteredItem<BucketItem> BUCKET = Content.ITEMS.registerItem("memory_bucket",
        properties -> new BucketItem(SOURCE.get(), properties),
        properties -> properties.stacksTo(1).craftRemainder(Items.BUCKET));

    public static void register() { FLUIDS.register(); }

    /**
     * Shared behaviour: the amount drops by 1 per block, updates come every 5 ticks and the slope
     * search looks 4 blocks.
     */
    public abstract static class MemoryFluid extends FlowingFluid {
        @Override public Fluid getFlowing() { return FLOWING.get(); }
        @Override public Fluid getSource() { return SOURCE.get(); }
        @Override public Item getBucket() { return BUCKET.get(); }
        /**
         * Adjacent sources never create new sources.
         */
        @Override protected boolean canConvertToSource(ServerLevel level) { return false; }
        /**
         * Drops the displaced block's resources, passing its block entity when it has one.
         */
        @Override protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
            Block.dropResources(state, level, pos, state.hasBlockEntity() ? level.getBlockEntity(pos) : null);
        }
        @Override public int getSlopeFindDistance(LevelReader level) { return 4; }
        @Override public int getDropOff(LevelReader level) { return 1; }
        @Override public int getTickDelay(LevelReader level) { return 5; }
        @Override protected float getExplosionResistance() { return 100.0F; }
        /**
         * Source and flowing count as the same fluid, so they merge rather than replace each
         * other.
         */
        @Override public boolean isSame(Fluid fluid) { return fluid == SOURCE.get() || fluid == FLOWING.get(); }
        /**
         * Allows replacement only by a different fluid flowing downward.
         */
        @Override public boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos,
                Fluid fluid, Direction direction) {
            return direction == Direction.DOWN && !isSame(fluid);
        }
        @Override public BlockState createLegacyBlock(FluidState state) {
            // Converts the fluid amount into the liquid block's LEVEL through getLegacyLevel.
            return BLOCK.get().defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
        }
    }

    private static final class MemorySource extends MemoryFluid {
        /**
         * A source always holds the full amount of 8.
         */
        @Override public int getAmount(FluidState state) { return 8; }
        @Override public boolean isSource(FluidState state) { return true; }
    }

    private static final class MemoryFlowing extends MemoryFluid {
        /**
         * Only the flowing variant carries LEVEL, and its amount is read from it.
         */
        @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }
        @Override public int getAmount(FluidState state) { return state.getValue(LEVEL); }
        @Override public boolean isSource(FluidState state) { return false; }
    }

    private ExperienceFluid() {
    }
}

// Stand-in for Minecraft's Fluids: empty, water and lava (host stand-in, see README).
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public final class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "minecraft:empty", new Fluid() {
        @Override public Item getBucket() { return Items.AIR; }
        @Override public int getAmount(FluidState state) { return 0; }
        @Override public boolean isSource(FluidState state) { return false; }
        @Override protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
        @Override protected boolean isEmpty() { return true; }
    });
    public static final FlowingFluid FLOWING_WATER = Registry.register(BuiltInRegistries.FLUID, "minecraft:flowing_water", new Flow(true));
    public static final FlowingFluid WATER = Registry.register(BuiltInRegistries.FLUID, "minecraft:water", new Vanilla(true));
    public static final FlowingFluid FLOWING_LAVA = Registry.register(BuiltInRegistries.FLUID, "minecraft:flowing_lava", new Flow(false));
    public static final FlowingFluid LAVA = Registry.register(BuiltInRegistries.FLUID, "minecraft:lava", new Vanilla(false));

    /** Water or lava source; Flow is the flowing form with a LEVEL. */
    private static class Vanilla extends FlowingFluid {
        final boolean water;

        Vanilla(boolean water) { this.water = water; }

        @Override public Fluid getFlowing() { return water ? FLOWING_WATER : FLOWING_LAVA; }
        @Override public Fluid getSource() { return water ? WATER : LAVA; }
        @Override public Item getBucket() { return water ? Items.WATER_BUCKET : Items.LAVA_BUCKET; }
        @Override public int getAmount(FluidState state) { return 8; }
        @Override public boolean isSource(FluidState state) { return true; }
        @Override public boolean isSame(Fluid fluid) { return fluid == getSource() || fluid == getFlowing(); }
        @Override protected BlockState createLegacyBlock(FluidState state) {
            return (water ? Blocks.WATER : Blocks.LAVA).defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
        }
        /**
         * Minecraft reads a separate game rule for water and for lava here instead of fixing the
         * answer per fluid.
         */
        @Override protected boolean canConvertToSource(ServerLevel level) { return water; }
        /**
         * This stub drops the block's items for lava too, while Minecraft's lava plays a fizz
         * effect instead.
         */
        @Override protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) { Block.dropResources(state, level, pos, null); }
        /**
         * In this stub lava always gets 2 for slope distance and drop-off, while Minecraft's lava
         * gets 4 and 1 in ultrawarm dimensions.
         */
        @Override protected int getSlopeFindDistance(LevelReader level) { return water ? 4 : 2; }
        @Override protected int getDropOff(LevelReader level) { return water ? 1 : 2; }
    }

    private static final class Flow extends Vanilla {
        Flow(boolean water) { super(water); }

        @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }
        @Override public int getAmount(FluidState state) { return state.getValue(LEVEL); }
        @Override public boolean isSource(FluidState state) { return false; }
    }

    private Fluids() {}
}

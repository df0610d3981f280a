// Stand-in for Minecraft's Fluid (host stand-in, see README).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {}
    protected final void registerDefaultState(FluidState state) { defaultFluidState = state; }
    public final FluidState defaultFluidState() { return defaultFluidState; }
    public StateDefinition<Fluid, FluidState> getStateDefinition() { return stateDefinition; }

    public abstract Item getBucket();
    public abstract int getAmount(FluidState state);
    public abstract boolean isSource(FluidState state);
    protected abstract BlockState createLegacyBlock(FluidState state);
    protected void tick(ServerLevel level, BlockPos pos, BlockState state, FluidState fluid) {}
    public boolean isSame(Fluid fluid) { return fluid == this; }
    protected boolean isEmpty() { return false; }
    /**
     * This stub uses a fixed 5 ticks for every fluid, while Minecraft gives water 5 and lava 30,
     * or 10 in ultrawarm dimensions.
     */
    public int getTickDelay(LevelReader level) { return 5; }
    protected float getExplosionResistance() { return 100.0F; }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.FLUID.getKey(this)); }
    /**
     * This stub always returns false, while Minecraft's water and lava allow replacement in some
     * cases.
     */
    public boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) { return false; }
}

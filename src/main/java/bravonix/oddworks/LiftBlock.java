package bravonix.oddworks;

import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** Lift pad: LiftTravel moves players between pads of the same colour. */
public final class LiftBlock extends Block {
	/**
	 * Arriving players take this yaw on compass lifts; plain lifts carry it too but ignore it.
	 */
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

	/**
	 * Only pads of the same colour are linked by LiftTravel.
	 */
	public final DyeColor color;
	/**
	 * True for compass lifts, which turn arriving players to FACING.
	 */
	public final boolean rotating;

	public LiftBlock(DyeColor color, boolean rotating, BlockBehaviour.Properties properties) {
		super(properties);
		this.color = color;
		this.rotating = rotating;
		// North is only the default; placement always sets the placer's direction.
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The pad keeps the placer's horizontal look direction, so arrivals face the way its
		// builder faced.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
	}
}

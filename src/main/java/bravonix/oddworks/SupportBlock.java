/*
 * One block class serves three support pieces: a hatch, a rope and a scaffold frame. All three
 * store a horizontal facing and an open flag. Hatch and rope use the vanilla ladder shape for
 * their facing, and a closed hatch adds a lid across the top. The scaffold is a top slab on four
 * corner posts. Players can drop through it while descending, and it removes itself through
 * scheduled ticks once no player is near.
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SupportBlock extends Block {
	public final Kind kind;

	public enum Kind { HATCH, ROPE, SCAFFOLD }

	public SupportBlock(Kind kind, BlockBehaviour.Properties properties) {
		super(properties);
		this.kind = kind;
		// Defaults to facing north and closed.
		registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH).setValue(BlockStateProperties.OPEN, false));
	}

	@Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.OPEN);
	}

	@Override public BlockState getStateForPlacement(BlockPlaceContext context) {
		// A click on a block's side uses that face. A click on a top or bottom uses the side
		// opposite the player's horizontal look direction.
		return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
				context.getClickedFace().getAxis().isHorizontal() ? context.getClickedFace() : context.getHorizontalDirection().getOpposite());
	}

	@Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		if (kind == Kind.SCAFFOLD) {
			// Sizes are in sixteenths of a block: a 2‑unit slab at height 14–16, and four 2×2
			// posts at the corners, each 14 high.
			return Shapes.or(box(0, 14, 0, 16, 16, 16), box(0, 0, 0, 2, 14, 2), box(14, 0, 14, 16, 14, 16), box(14, 0, 0, 16, 14, 2), box(0, 0, 14, 2, 14, 16));
		}
		VoxelShape ladder = LadderBlock.SHAPES.get(state.getValue(BlockStateProperties.HORIZONTAL_FACING));
		// Only a closed hatch gets the lid; an open hatch and the rope keep just the ladder shape.
		return kind == Kind.HATCH && !state.getValue(BlockStateProperties.OPEN) ? Shapes.or(ladder, box(0, 14, 0, 16, 16, 16)) : ladder;
	}

	@Override protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// A descending player meets no collision on the scaffold and falls through; otherwise
		// collision matches the outline shape.
		return kind == Kind.SCAFFOLD && context.isDescending() ? Shapes.empty() : getShape(state, level, pos, context);
	}

	@Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		if (kind != Kind.HATCH) return InteractionResult.PASS;
		// Only the server toggles OPEN, and UPDATE_ALL sends the new state to clients. The client
		// still returns SUCCESS, so the hand swings.
		if (!level.isClientSide()) level.setBlock(pos, state.cycle(BlockStateProperties.OPEN), Block.UPDATE_ALL);
		return InteractionResult.SUCCESS;
	}

	@Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		// Starts the expiry cycle for a scaffold; this is the only place the first tick is
		// scheduled.
		if (kind == Kind.SCAFFOLD && !level.isClientSide()) level.scheduleTick(pos, this, ServerConfig.SCAFFOLD_TICKS.get());
	}

	@Override protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (kind != Kind.SCAFFOLD) return;
		// Searches the block's cube grown by 5 in every direction. With no player there, the frame
		// is broken and drops its item. Otherwise the check is rescheduled, so with scaffoldTicks
		// 600 it repeats every 600 ticks while anyone stays nearby.
		if (level.getEntitiesOfClass(Player.class, new AABB(pos).inflate(5)).isEmpty()) level.destroyBlock(pos, true);
		else level.scheduleTick(pos, this, ServerConfig.SCAFFOLD_TICKS.get());
	}
}

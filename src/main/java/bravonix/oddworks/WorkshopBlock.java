package bravonix.oddworks;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Workshop heads acting on the block in front: breaker, placer, dropper and cannon. */
public final class WorkshopBlock extends BaseEntityBlock {
	/**
	 * MachineMenu maps these onto its own kinds by ordinal, so the order must stay.
	 */
	public enum Kind { BREAKER, PLACER, DROPPER, CANNON }

	/**
	 * FACING takes all six directions, so a head can also point up or down.
	 */
	public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

	public final Kind kind;

	/**
	 * The kind is fixed per block instance and decides the shape and the sneak-use behaviour.
	 */
	public WorkshopBlock(Kind kind, BlockBehaviour.Properties properties) {
		super(properties);
		this.kind = kind;
		// NORTH is only the default; getStateForPlacement always sets the facing from the placer's
		// look.
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	/**
	 * simpleCodec carries only the properties, so the kind comes from this instance through the
	 * lambda.
	 */
	@Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(properties -> new WorkshopBlock(kind, properties)); }

	@Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The head points where the placer looks, so it works on the block behind the one clicked.
		return defaultBlockState().setValue(FACING, context.getNearestLookingDirection());
	}

	@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new WorkshopEntity(pos, state); }

	@Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Ticking runs on the server only; the client gets no ticker.
		return level.isClientSide() ? null : createTickerHelper(type, Content.WORKSHOP_ENTITIES.get(), WorkshopEntity::tick);
	}

	@Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The switch is exhaustive over Kind, so a new kind does not compile until it has a shape
		// name here.
		return MachineShapes.get(switch (kind) {
			case BREAKER -> "quarry_head";
			case PLACER -> "placement_head";
			case DROPPER -> "precision_chute";
			case CANNON -> "parcel_cannon";
		}, state.getValue(FACING));
	}

	@Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		// The placer becomes the owner whose profile the fake player acts with.
		if (placer != null && level.getBlockEntity(pos) instanceof WorkshopEntity workshop) {
			workshop.owner = placer.getUUID();
			// Marks the entity dirty so the owner is saved with the chunk.
			workshop.setChanged();
		}
	}

	@Override protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// A surveyor passes straight to its own useOn, which aims a cannon; other items fall
		// through to useWithoutItem.
		return stack.getItem() instanceof LinkToolItem ? InteractionResult.PASS : InteractionResult.TRY_WITH_EMPTY_HAND;
	}

	@Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The client only reports success; menus and speed changes happen on the server.
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		// Spectators and a position without a workshop entity get FAIL.
		if (player.isSpectator() || !(level.getBlockEntity(pos) instanceof WorkshopEntity workshop)) return InteractionResult.FAIL;
		// Sneaking on a launcher cycles its speed instead of opening it.
		if (player.isShiftKeyDown() && (kind == Kind.DROPPER || kind == Kind.CANNON)) workshop.adjustSpeed(player);
		else player.openMenu(workshop);
		return InteractionResult.SUCCESS;
	}

	/**
	 * With a block entity in the loot context the drop is its carried stack, which keeps the
	 * contents. Without one it is the plain block.
	 */
	@Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		return List.of(params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof WorkshopEntity workshop
				? workshop.carriedStack() : new ItemStack(this));
	}

	/**
	 * This runs before the block is removed, so the entity is still there to read. An empty head
	 * pops nothing here.
	 */
	@Override public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// A player whose break drops nothing still gets a head with contents back.
		if (!level.isClientSide() && player.preventsBlockDrops() && level.getBlockEntity(pos) instanceof WorkshopEntity workshop && !workshop.isEmpty())
			popResource(level, pos, workshop.carriedStack());
		return super.playerWillDestroy(level, pos, state, player);
	}
}

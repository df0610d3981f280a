/*
 * A single block class whose behaviour branches on a Kind fixed at construction: the kind picks
 * the placement facing, the outline shape, the redstone output and what clicks and projectile hits
 * do. Each state carries a facing, a power level and an open flag, and the signal methods report
 * the stored power for the redstone kinds. Clicks and hits are forwarded to the FieldEntity at the
 * position, which newBlockEntity creates and which is ticked only on the server. Drops come from
 * that entity's carried stack when one is present.
 */
package bravonix.oddworks;

import java.util.List;

import com.mojang.serialization.MapCodec;

import bravonix.oddworks.platform.Transfers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Field block: guide beacon, builder, target, trap, sprinkler. */
public final class FieldBlock extends BaseEntityBlock {
	public enum Kind { GUIDE, BUILDER, TARGET, TRAP, SPRINKLER, BUTTON, WOOD_BUTTON, VILLAGE, DONATION, FLAG }

	/**
	 * Every override below switches on this value, so one registered block per kind shares this
	 * class.
	 */
	public final Kind kind;

	public FieldBlock(Kind kind, BlockBehaviour.Properties properties) {
		super(properties);
		this.kind = kind;
		// All three properties get defaults for every kind, because createBlockStateDefinition
		// adds all of them whether or not a kind reads them.
		this.registerDefaultState(this.stateDefinition.any()
				.setValue(BlockStateProperties.FACING, Direction.NORTH)
				.setValue(BlockStateProperties.POWER, 0)
				.setValue(BlockStateProperties.OPEN, false));
	}

	/**
	 * The codec captures this instance's kind, so a decoded block keeps the same kind as the one
	 * that built it.
	 */
	@Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(properties -> new FieldBlock(kind, properties)); }

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(BlockStateProperties.FACING, BlockStateProperties.POWER, BlockStateProperties.OPEN);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// Targets and buttons face the clicked face, so they can sit on walls, floors or ceilings;
		// other kinds face the placer horizontally, so a player looking north places them facing
		// south.
		return this.defaultBlockState().setValue(BlockStateProperties.FACING, this.kind == Kind.TARGET || this.kind == Kind.BUTTON || this.kind == Kind.WOOD_BUTTON
				? context.getClickedFace() : context.getHorizontalDirection().getOpposite());
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new FieldEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// The client gets no ticker, and createTickerHelper yields one only when the type matches
		// the registered field entity type.
		return level.isClientSide() ? null : BaseEntityBlock.createTickerHelper(type, Content.FIELD_ENTITIES.get(), (l, p, s, entity) -> FieldEntity.tick(l, p, s, entity));
	}

	@Override
	protected boolean isSignalSource(BlockState state) {
		return this.kind == Kind.TARGET || this.kind == Kind.BUTTON || this.kind == Kind.WOOD_BUTTON || this.kind == Kind.TRAP;
	}

	@Override
	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		// Power is 0 to 15 and is read from the state, so output changes only when the stored
		// POWER value changes.
		return this.isSignalSource(state) ? state.getValue(BlockStateProperties.POWER) : 0;
	}

	@Override
	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		// Pulse plates give strong power too, so blocks next to them are also powered. The trap
		// and the target give weak power only, so the block they stand on does not feed them back.
		return this.kind == Kind.TRAP || this.kind == Kind.TARGET ? 0 : this.getSignal(state, level, pos, direction);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return switch (this.kind) {
			case GUIDE, BUILDER, VILLAGE, DONATION -> MachineShapes.get(switch (this.kind) {
				case GUIDE -> "outline_beacon";
				case BUILDER -> "assembly_beacon";
				case VILLAGE -> "settlement_lens";
				default -> "creator_desk";
			}, state.getValue(BlockStateProperties.FACING));
			// An open target shrinks to a low strip that is not rotated; a closed one is a
			// three-pixel-thick full-height plate turned to its facing.
			case TARGET -> state.getValue(BlockStateProperties.OPEN)
					? box(0, 0, 13, 16, 3, 16) : Shapes.rotateAll(box(0, 0, 13, 16, 16, 16)).get(state.getValue(BlockStateProperties.FACING));
			case TRAP -> box(1, 0, 1, 15, 3, 15);
			case SPRINKLER -> Shapes.or(box(3, 0, 3, 13, 3, 13), box(6, 3, 6, 10, 12, 10), box(0, 10, 5, 16, 13, 11));
			// A powered button is two pixels deep instead of four, so it looks pressed while it
			// gives power.
			case BUTTON, WOOD_BUTTON -> Shapes.rotateAll(box(2, 2, state.getValue(BlockStateProperties.POWER) > 0 ? 14 : 12, 14, 14, 16))
					.get(state.getValue(BlockStateProperties.FACING));
			case FLAG -> Shapes.rotateAll(Shapes.or(box(1, 0, 7, 3, 16, 9), box(3, 6, 7, 15, 16, 8)))
					.get(state.getValue(BlockStateProperties.FACING));
			default -> Shapes.block();
		};
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (player.isSpectator()) return InteractionResult.FAIL;
		// For sprinklers a fluid transfer with the held item is tried first, and a transfer that
		// succeeds ends the click there.
		if (this.kind == Kind.SPRINKLER && Transfers.interactWithFluidHandler(player, hand, level, pos, hit.getDirection()))
			return InteractionResult.SUCCESS;
		if (!(level.getBlockEntity(pos) instanceof FieldEntity field)) return InteractionResult.PASS;
		if (this.kind == Kind.DONATION) {
			// The client also returns SUCCESS so the hand swings, but only the server changes the
			// entity.
			if (!level.isClientSide()) field.inspect(player, stack);
			return InteractionResult.SUCCESS;
		}
		if (this.kind == Kind.GUIDE || this.kind == Kind.BUILDER) {
			if (stack.is(Items.STICK)) {
				// A stick shrinks the field by one along the axis of the clicked face; a sneaking
				// empty-hand click grows it by one along the same axis.
				if (!level.isClientSide()) field.adjust(player, hit.getDirection().getAxis(), -1);
				return InteractionResult.SUCCESS;
			}
			// Only players with infinite materials can toggle filling this way.
			if (stack.is(Items.REDSTONE) && player.hasInfiniteMaterials()) {
				if (!level.isClientSide()) field.toggleFill(player);
				return InteractionResult.SUCCESS;
			}
			if (this.kind == Kind.BUILDER && stack.getItem() instanceof BlockItem) {
				if (!level.isClientSide()) field.build(player, hand);
				return InteractionResult.SUCCESS;
			}
		}
		// Returning TRY_WITH_EMPTY_HAND lets useWithoutItem handle the click when no held-item
		// case matched.
		return InteractionResult.TRY_WITH_EMPTY_HAND;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The client reports SUCCESS at once so the swing plays; every effect below runs on the
		// server only.
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		if (player.isSpectator() || !(level.getBlockEntity(pos) instanceof FieldEntity field)) return InteractionResult.FAIL;
		switch (this.kind) {
			case GUIDE, BUILDER -> {
				if (player.isShiftKeyDown()) field.adjust(player, hit.getDirection().getAxis(), 1); else field.nextShape(player);
			}
			// A hand click on a target gives the weakest pulse, while a projectile hit scales the
			// pulse with accuracy.
			case TARGET -> field.pulse(1);
			case TRAP -> field.arm();
			case SPRINKLER -> player.openMenu(field);
			case BUTTON, WOOD_BUTTON -> {
				if (player.isShiftKeyDown()) field.duration(player); else field.pulse(15);
			}
			case VILLAGE -> {
				// Each click flips OPEN and then reports how many village points the entity holds.
				level.setBlock(pos, state.cycle(BlockStateProperties.OPEN), Block.UPDATE_ALL);
				player.sendOverlayMessage(Component.translatable("oddworks.field.village", field.villagePoints().size()));
			}
			case DONATION -> field.inspect(player, ItemStack.EMPTY);
			// Each click turns the flag a quarter turn clockwise, for example from north to east.
			case FLAG -> level.setBlock(pos, state.setValue(BlockStateProperties.FACING, state.getValue(BlockStateProperties.FACING).getClockWise()), Block.UPDATE_ALL);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	protected void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
		if (level.isClientSide() || !(level.getBlockEntity(hit.getBlockPos()) instanceof FieldEntity field)) return;
		if (this.kind == Kind.WOOD_BUTTON) field.pulse(15);
		if (this.kind == Kind.TARGET && !state.getValue(BlockStateProperties.OPEN)) {
			// This is the hit point relative to the block centre, with each component between -0.5
			// and 0.5.
			Vec3 local = hit.getLocation().subtract(Vec3.atCenterOf(hit.getBlockPos()));
			// The two axes lying in the struck face give a square-ring distance from the face
			// centre, so every point on one square ring scores the same.
			double distance = switch (hit.getDirection().getAxis()) {
				case X -> Math.max(Math.abs(local.y), Math.abs(local.z));
				case Y -> Math.max(Math.abs(local.x), Math.abs(local.z));
				case Z -> Math.max(Math.abs(local.x), Math.abs(local.y));
			};
			// A centre hit (distance 0) gives 15, a hit at 0.25 gives ceil(7.5) = 8, and an edge
			// hit at 0.5 gives 0, which is raised to 1 so any hit on a closed target gives power.
			field.pulse(Math.max(1, (int) Math.ceil(15 * (1 - distance * 2))));
		}
	}

	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		// When a FieldEntity is present its carried stack is the only drop; otherwise the drop is
		// a plain item of this block.
		return List.of(params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof FieldEntity field
				? field.carriedStack() : new ItemStack(this));
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// When the player stops drops, a field with contents still pops its carried stack on the
		// server, so those contents are not lost with the block.
		if (!level.isClientSide() && player.preventsBlockDrops() && level.getBlockEntity(pos) instanceof FieldEntity field && field.hasContents())
			popResource(level, pos, field.carriedStack());
		return super.playerWillDestroy(level, pos, state, player);
	}
}

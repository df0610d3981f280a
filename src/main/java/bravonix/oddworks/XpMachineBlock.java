package bravonix.oddworks;

import java.util.List;

import com.mojang.serialization.MapCodec;

import bravonix.oddworks.platform.Transfers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The five experience machines; all of them share XpMachineEntity. */
public final class XpMachineBlock extends BaseEntityBlock {
	/**
	 * The block has no facing property, so any directional shape uses one fixed direction.
	 */
	public enum Kind { TANK, DRAIN, SHOWER, BOTTLER, VACUUM }

	public final Kind kind;

	public XpMachineBlock(Kind kind, BlockBehaviour.Properties properties) {
		super(properties);
		this.kind = kind;
	}

	/**
	 * simpleCodec carries only the properties, so the kind comes from this instance through the
	 * lambda.
	 */
	@Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(properties -> new XpMachineBlock(kind, properties)); }

	@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new XpMachineEntity(pos, state); }

	@Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Ticking runs on the server only; the client gets no ticker.
		return level.isClientSide() ? null : createTickerHelper(type, Content.XP_MACHINES.get(), XpMachineEntity::tick);
	}

	/**
	 * The bottler always uses the NORTH variant of its shape, since there is no facing to read.
	 * Other kinds keep the full cube from super.
	 */
	@Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The drain is a 2-pixel plate players stand on; the bottler has its modelled parts.
		return kind == Kind.DRAIN ? box(0, 0, 0, 16, 2, 16)
			: kind == Kind.BOTTLER ? MachineShapes.get("memory_bottler", Direction.NORTH)
			: super.getShape(state, level, pos, context);
	}

	@Override protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Buckets and other fluid containers fill or empty the tank; any other item falls through
		// to useWithoutItem.
		if (Transfers.interactWithFluidHandler(player, hand, level, pos, hit.getDirection())) return InteractionResult.SUCCESS;
		// Reached only when the held item moved no fluid.
		return InteractionResult.TRY_WITH_EMPTY_HAND;
	}

	@Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The client only reports success; menus and descriptions happen on the server.
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		// Spectators and a position without a machine entity get FAIL.
		if (player.isSpectator() || !(level.getBlockEntity(pos) instanceof XpMachineEntity machine)) return InteractionResult.FAIL;
		switch (kind) {
			// Sneaking on a collector cycles the mode of the clicked face instead of opening it.
			case VACUUM -> {
				if (player.isShiftKeyDown()) machine.cycleSide(player, hit.getDirection()); else player.openMenu(machine);
			}
			case BOTTLER -> player.openMenu(machine);
			// Tank, drain and shower open no menu; they describe themselves to the player instead.
			default -> machine.describe(player);
		}
		return InteractionResult.SUCCESS;
	}

	@Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		// The drop carries the machine's items and fluid, or is the plain block without an entity.
		return List.of(params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof XpMachineEntity machine
				? machine.carriedStack() : new ItemStack(this));
	}

	/**
	 * This runs before the block is removed, so the entity is still readable. A machine without
	 * contents pops nothing here.
	 */
	@Override public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// A player whose break drops nothing still gets a machine with contents back.
		if (!level.isClientSide() && player.preventsBlockDrops() && level.getBlockEntity(pos) instanceof XpMachineEntity machine && machine.hasContents())
			popResource(level, pos, machine.carriedStack());
		return super.playerWillDestroy(level, pos, state, player);
	}
}

/*
 * Acts as a repair or rune workbench, chosen by the enchanting flag, with an ArcaneEntity holding
 * its state that only the server ticks. A right-click with an item first tries the fluid handler.
 * If that does nothing, the game falls through to an empty-hand use, which opens the entity's
 * menu, or on sneak cycles or describes. Breaking drops the entity's carried stack rather than a
 * bare block, and a break that drops nothing still pops that stack when the bench holds something.
 */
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

/** Repair and rune workbenches, paid in piped experience. */
public final class ArcaneBlock extends BaseEntityBlock {
	/**
	 * True selects the rune bench: its shape and a sneak-use that cycles the tier. False selects
	 * the repair bench, whose sneak-use only describes.
	 */
	public final boolean enchanting;

	public ArcaneBlock(boolean enchanting, BlockBehaviour.Properties properties) {
		super(properties);
		this.enchanting = enchanting;
	}

	/**
	 * The flag is not part of the properties, so the codec captures this instance's value when
	 * rebuilding the block.
	 */
	@Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(properties -> new ArcaneBlock(enchanting, properties)); }

	@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ArcaneEntity(pos, state); }

	@Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Clients get no ticker. On the server, createTickerHelper yields a ticker only when the
		// type matches ARCANE_ENTITIES.
		return level.isClientSide() ? null : createTickerHelper(type, Content.ARCANE_ENTITIES.get(), ArcaneEntity::tick);
	}

	@Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// No facing is stored, so the shape is always the north-facing variant of the chosen
		// bench.
		return MachineShapes.get(enchanting ? "rune_workbench" : "repair_workbench", Direction.NORTH);
	}

	@Override protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// A fluid container fills the experience tank; any other item falls through to
		// useWithoutItem.
		if (Transfers.interactWithFluidHandler(player, hand, level, pos, hit.getDirection())) return InteractionResult.SUCCESS;
		return InteractionResult.TRY_WITH_EMPTY_HAND;
	}

	@Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The client reports success straight away, and the server does the real work.
		if (level.isClientSide()) return InteractionResult.SUCCESS;
		// Spectators, or a position whose entity is not an ArcaneEntity, are refused without any
		// action.
		if (player.isSpectator() || !(level.getBlockEntity(pos) instanceof ArcaneEntity arcane)) return InteractionResult.FAIL;
		// Sneaking shows the stored experience; on the rune bench it also steps the offered tier,
		// which reports the same line.
		if (!player.isShiftKeyDown()) player.openMenu(arcane);
		else if (enchanting) arcane.cycle(player);
		else arcane.describe(player);
		return InteractionResult.SUCCESS;
	}

	@Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		// When the loot context carries the bench's entity, its carried stack is the sole drop;
		// without one, a plain bench item drops instead.
		return List.of(params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof ArcaneEntity arcane
				? arcane.carriedStack() : new ItemStack(this));
	}

	@Override public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// A player whose break drops nothing still gets a bench with contents back.
		if (!level.isClientSide() && player.preventsBlockDrops() && level.getBlockEntity(pos) instanceof ArcaneEntity arcane && arcane.hasContents())
			popResource(level, pos, arcane.carriedStack());
		return super.playerWillDestroy(level, pos, state, player);
	}
}

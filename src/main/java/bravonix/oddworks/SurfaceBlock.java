/*
 * Eight surface and machine kinds share this block class, and each placed block keeps its data in
 * a SurfaceEntity that ticks only on the server. Block state holds POWERED and INVERSE; a sky
 * block counts as active when exactly one of them is true, and then becomes invisible. On
 * placement, a paint can or sky block loads its data from the item's custom data unless the item
 * carries block entity data. Using a block with a paint tool or height map routes the action by
 * kind, and an empty hand opens menus, flips the sky, reports paint or ejects the projector's map.
 * A wrapped block drops its stored items and its original block's loot, while the other kinds drop
 * the stack their entity reports.
 */
package bravonix.oddworks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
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
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SurfaceBlock extends BaseEntityBlock {
	public final Kind kind;

	public enum Kind { CANVAS, GLASS, MIXER, CAN, PATTERN, PROJECTOR, SKY, WRAPPED }

	public SurfaceBlock(Kind kind, BlockBehaviour.Properties properties) {
		super(properties);
		this.kind = kind;
		// Starts unpowered and not inverted.
		registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.POWERED, false).setValue(ImaginaryBlock.INVERSE, false));
	}

	/**
	 * The codec captures this instance's kind, so every block it decodes gets that same kind.
	 */
	@Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(properties -> new SurfaceBlock(kind, properties)); }

	@Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(BlockStateProperties.POWERED, ImaginaryBlock.INVERSE);
	}

	@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SurfaceEntity(pos, state); }

	@Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Returns no ticker on the client, so SurfaceEntity.tick runs only server-side.
		return level.isClientSide() ? null : createTickerHelper(type, Content.SURFACE_ENTITIES.get(), SurfaceEntity::tick);
	}

	/**
	 * XOR: powered and not inverted gives true; powered and inverted gives false; unpowered and
	 * inverted gives true.
	 */
	static boolean skyActive(BlockState state) { return state.getValue(BlockStateProperties.POWERED) ^ state.getValue(ImaginaryBlock.INVERSE); }

	@Override protected RenderShape getRenderShape(BlockState state) {
		// && binds tighter than ||, so glass and wrapped are always invisible, while a sky block
		// is invisible only while active.
		return kind == Kind.GLASS || kind == Kind.WRAPPED || kind == Kind.SKY && skyActive(state) ? RenderShape.INVISIBLE : RenderShape.MODEL;
	}

	@Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The can is a 10×11×10 box centred on the floor and the projector a 3‑high plate. Mixer
		// and pattern desk take their machine shape facing north whatever the state; the other
		// kinds fall back to the inherited shape.
		return kind == Kind.CAN ? box(3, 0, 3, 13, 11, 13)
			: kind == Kind.PROJECTOR ? box(0, 0, 0, 16, 3, 16)
			: kind == Kind.MIXER || kind == Kind.PATTERN ? MachineShapes.get(kind == Kind.MIXER ? "pigment_blender" : "pattern_desk", Direction.NORTH)
			: super.getShape(state, level, pos, context);
	}

	@Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
		// A paint can placed from an item without block entity data takes its paint from custom
		// data. The amount is clamped to 0–512, so 900 becomes 512, and the colour is cut to 24
		// bits, so 0xFF123456 becomes 0x123456. A missing colour means white.
		if (level.getBlockEntity(pos) instanceof SurfaceEntity surface && kind == Kind.CAN && !stack.has(DataComponents.BLOCK_ENTITY_DATA)) {
			CompoundTag tag = StackData.read(stack);
			surface.paintUnits = Math.clamp(tag.getIntOr("paint", 0), 0, 512);
			surface.paintColor = tag.getIntOr("color", 0xFFFFFF) & 0xFFFFFF;
			surface.setChanged();
		}
		if (level.getBlockEntity(pos) instanceof SurfaceEntity surface && kind == Kind.SKY) {
			if (!stack.has(DataComponents.BLOCK_ENTITY_DATA)) surface.inverted = StackData.read(stack).getBooleanOr("inverted", false);
			// Writes INVERSE from the entity and POWERED from the current neighbour signal, so
			// skyActive is correct as soon as the block is placed.
			level.setBlock(pos, state.setValue(ImaginaryBlock.INVERSE, surface.inverted).setValue(BlockStateProperties.POWERED, level.hasNeighborSignal(pos)), Block.UPDATE_ALL);
			surface.setChanged();
		}
	}

	@Override protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (stack.getItem() instanceof PaintToolItem tool && level.getBlockEntity(pos) instanceof SurfaceEntity surface) {
			// A brush on a can is loaded only on the server, but both sides report SUCCESS.
			if (kind == Kind.CAN && tool.kind == PaintToolItem.Kind.BRUSH) {
				if (!level.isClientSide()) surface.loadBrush(stack, player);
				return InteractionResult.SUCCESS;
			}
			// Hands the click to the paint tool's own useOn, using a new context built from this
			// hit.
			if (kind == Kind.CANVAS || kind == Kind.GLASS || kind == Kind.WRAPPED) return tool.useOn(new UseOnContext(player, hand, hit));
		}
		if (kind == Kind.PROJECTOR && stack.is(Content.HEIGHT_MAP.get()) && level.getBlockEntity(pos) instanceof SurfaceEntity surface) {
			if (!level.isClientSide()) {
				ItemStack old = surface.getItem(0);
				// The new map goes in as a single copy before the held stack shrinks by one. Any
				// map already present is swapped out.
				surface.setItem(0, stack.copyWithCount(1));
				stack.consume(1, player);
				if (!old.isEmpty()) {
					// Inventory.add shrinks old by what fits, so only the remainder is dropped at
					// the player.
					player.getInventory().add(old);
					if (!old.isEmpty()) player.drop(old, false, Prediction.SERVER_ONLY);
				}
				surface.setChanged();
			}
			return InteractionResult.SUCCESS;
		}
		// Lets the empty-hand handler below run for every use not handled above.
		return InteractionResult.TRY_WITH_EMPTY_HAND;
	}

	@Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The client, spectators and a missing entity get SUCCESS with no effect; all real work
		// happens server-side.
		if (level.isClientSide() || player.isSpectator() || !(level.getBlockEntity(pos) instanceof SurfaceEntity surface)) return InteractionResult.SUCCESS;
		if (kind == Kind.PATTERN || kind == Kind.MIXER) {
			player.sendOverlayMessage(Component.translatable("oddworks.surface." + kind.name().toLowerCase(Locale.ROOT)));
			player.openMenu(surface);
		}
		if (kind == Kind.SKY) {
			// Flips the stored inversion and mirrors it into INVERSE; POWERED stays as it is.
			surface.inverted = !surface.inverted;
			level.setBlock(pos, state.setValue(ImaginaryBlock.INVERSE, surface.inverted), Block.UPDATE_ALL);
			surface.setChanged();
		}
		// The colour is shown as six-digit hex; for example 0x00FF80 becomes "#00FF80".
		if (kind == Kind.CAN) player.sendOverlayMessage(Component.translatable("oddworks.paint.remaining", surface.paintUnits, String.format("#%06X", surface.paintColor)));
		if (kind == Kind.PROJECTOR && player.isShiftKeyDown()) {
			// Sneaking takes one item from slot 0; an empty result adds nothing and skips the
			// drop.
			ItemStack old = surface.removeItem(0, 1);
			player.getInventory().add(old);
			if (!old.isEmpty()) player.drop(old, false, Prediction.SERVER_ONLY);
		}
		return InteractionResult.SUCCESS;
	}

	@Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
		if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof SurfaceEntity surface) {
			if (kind == Kind.WRAPPED) {
				List<ItemStack> drops = new ArrayList<>();
				// Copies each non-empty stack in the first six slots.
				for (int i = 0; i < 6; i++) if (!surface.getItem(i).isEmpty()) drops.add(surface.getItem(i).copy());
				ItemInstance tool = params.getOptionalParameter(LootContextParams.TOOL);
				// The wrapped block's own loot is added only if it needs no special tool or the
				// breaking tool is correct for it. Its state replaces BLOCK_STATE, so its loot
				// table sees the wrapped block rather than this one.
				if (!surface.original.requiresCorrectToolForDrops() || tool instanceof ItemStack toolStack && toolStack.isCorrectToolForDrops(surface.original))
					drops.addAll(surface.original.getDrops(params.withParameter(LootContextParams.BLOCK_STATE, surface.original)));
				return drops;
			}
			// Every other kind drops just the stack its entity reports, which carries its
			// contents.
			return List.of(surface.carriedStack());
		}
		// Without a block entity, a wrapped block drops nothing, and every other kind drops a
		// plain item of itself.
		return kind == Kind.WRAPPED ? List.of() : List.of(new ItemStack(this));
	}

	@Override protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		// A wrapped block breaks at the speed of the block it holds.
		return kind == Kind.WRAPPED && level.getBlockEntity(pos) instanceof SurfaceEntity surface ? surface.original.getDestroyProgress(player, level, pos) : super.getDestroyProgress(state, player, level, pos);
	}

	@Override public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// Players whose breaks give no drops still get the carried stack of a non-empty,
		// non-wrapped surface, so its contents are not lost.
		if (!level.isClientSide() && player.preventsBlockDrops() && level.getBlockEntity(pos) instanceof SurfaceEntity surface && surface.hasContents() && kind != Kind.WRAPPED)
			popResource(level, pos, surface.carriedStack());
		return super.playerWillDestroy(level, pos, state, player);
	}
}

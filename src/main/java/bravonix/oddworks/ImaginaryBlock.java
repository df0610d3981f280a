/*
 * An invisible block whose outline, collision and mining speed depend on the player asking. Each
 * query goes to ImaginaryRules with the block's pencil flag, stored colour and inverted state.
 * Form and inversion come from the placing stack's data, facing from the placer, and colour from
 * the stack's dye through the block entity. It never draws its own model, since
 * ImaginationRenderer draws it, and it drops nothing.
 */
package bravonix.oddworks;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ImaginaryBlock extends BaseEntityBlock {
	/**
	 * Index for bounds(): 0 is a full cube, 1 a thin top plate, 2 a thin mid-height plate, and 3 a
	 * step made of one half of each, turned by facing.
	 */
	public static final IntegerProperty FORM = IntegerProperty.create("form", 0, 3);
	public static final BooleanProperty INVERSE = BooleanProperty.create("inverted");

	/**
	 * Passed to ImaginaryRules, which always makes pencil blocks solid and lets pencil glasses
	 * pick them out.
	 */
	public final boolean pencil;

	public ImaginaryBlock(boolean pencil, BlockBehaviour.Properties properties) {
		super(properties);
		this.pencil = pencil;
		registerDefaultState(stateDefinition.any().setValue(FORM, 0).setValue(INVERSE, false)
				.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
	}

	/**
	 * The codec rebuilds the block with this instance's pencil flag, so both variants round-trip.
	 */
	@Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(properties -> new ImaginaryBlock(pencil, properties)); }

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FORM, INVERSE, BlockStateProperties.HORIZONTAL_FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// Form is clamped to 0–3 because stack data can hold any int. Facing is set opposite the
		// placer's looking direction.
		CompoundTag data = StackData.read(context.getItemInHand());
		return defaultBlockState()
				.setValue(FORM, Math.clamp(data.getIntOr("form", 0), 0, 3))
				.setValue(INVERSE, data.getBooleanOr("inverted", false))
				.setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ImaginaryEntity(pos, state);
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack item) {
		if (level.getBlockEntity(pos) instanceof ImaginaryEntity imagination) {
			// A stack with no dye gives -1, which becomes 0xffffff, the same white allowed() uses
			// when the block entity is missing. Alpha is dropped here and added back by the
			// renderer.
			imagination.color = DyedItemColor.getOrDefault(item, -1) & 0xffffff;
			imagination.setChanged();
		}
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	/**
	 * Units are sixteenths of a block, so forms 1 and 2 are plates 1.6 units thick at heights 14.4
	 * and 6.4. In form 3 the lower plate covers one half and the upper plate the other, and the
	 * pair is rotated to the facing.
	 */
	static VoxelShape bounds(BlockState state) {
		return switch (state.getValue(FORM)) {
		case 1 -> box(0, 14.4, 0, 16, 16, 16);
		case 2 -> box(0, 6.4, 0, 16, 8, 16);
		case 3 -> {
			var inside = Shapes.or(box(0, 6.4, 0, 16, 8, 8), box(0, 14.4, 8, 16, 16, 16));
			yield Shapes.rotateHorizontal(inside).get(state.getValue(BlockStateProperties.HORIZONTAL_FACING));
		}
		default -> Shapes.block();
		};
	}

	private boolean allowed(BlockState state, BlockGetter level, BlockPos pos, Player player,
			ImaginaryRules.Property property) {
		// A missing block entity counts as white, the same value an undyed stack stores.
		var color = level.getBlockEntity(pos) instanceof ImaginaryEntity imagination ? imagination.color : 0xffffff;
		return ImaginaryRules.allowed(player, pencil, color, state.getValue(INVERSE), property);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Only player contexts can get an outline, and only when the rules grant SELECTABLE; every
		// other context gets an empty shape.
		return context instanceof EntityCollisionContext entity && entity.getEntity() instanceof Player player
				&& allowed(state, level, pos, player, ImaginaryRules.Property.SELECTABLE) ? bounds(state)
						: Shapes.empty();
	}

	@Override
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Entities other than players, and players without SOLID, pass through.
		return context instanceof EntityCollisionContext entity && entity.getEntity() instanceof Player player
				&& allowed(state, level, pos, player, ImaginaryRules.Property.SOLID) ? bounds(state)
						: Shapes.empty();
	}

	@Override
	protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		// Zero progress means a player who cannot select the block can never break it.
		return allowed(state, level, pos, player, ImaginaryRules.Property.SELECTABLE)
				? super.getDestroyProgress(state, player, level, pos) : 0.0f;
	}

	@Override
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder parameters) {
		return List.of();
	}
}

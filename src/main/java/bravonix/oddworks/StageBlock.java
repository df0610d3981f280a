package bravonix.oddworks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Temporary block left by pranks; its entity removes it at expiry. */
public final class StageBlock extends BaseEntityBlock {
	/**
	 * The block holds no state of its own; the timing lives in its entity.
	 */
	public StageBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	/**
	 * The codec carries only the properties, since the block has no fields.
	 */
	@Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(StageBlock::new); }

	/**
	 * Each stage block gets its own StageEntity, which removes it at expiry.
	 */
	@Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new StageEntity(pos, state); }

	@Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Expiry is decided on the server only; the removal reaches clients as a block update.
		return level.isClientSide() ? null : createTickerHelper(type, Content.STAGE_ENTITIES.get(), StageEntity::tick);
	}
}

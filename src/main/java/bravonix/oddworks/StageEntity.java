/*
 * Block entity that makes its block remove itself after a fixed lifetime. tick sets a deadline in
 * world game time, and saving it keeps the countdown running across reloads.
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class StageEntity extends BlockEntity {
	/**
	 * Game time at which the block is removed; 0 means no deadline has been set yet.
	 */
	long expires;

	public StageEntity(BlockPos pos, BlockState state) { super(Content.STAGE_ENTITIES.get(), pos, state); }

	static void tick(Level level, BlockPos pos, BlockState state, StageEntity stage) {
		// The block removes itself 100 ticks after its first tick.
		if (stage.expires == 0) stage.expires = level.getGameTime() + 100L;
		if (level.getGameTime() >= stage.expires) level.removeBlock(pos, false);
	}

	@Override protected void saveAdditional(ValueOutput out) {
		super.saveAdditional(out);
		out.putLong("expires", expires);
	}

	@Override protected void loadAdditional(ValueInput in) {
		super.loadAdditional(in);
		// A save without this key loads as 0, so the next tick sets a fresh deadline.
		expires = in.getLongOr("expires", 0);
	}
}

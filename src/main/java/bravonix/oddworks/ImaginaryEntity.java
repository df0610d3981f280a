package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Holds the drawing colour of an imaginary block. */
public final class ImaginaryEntity extends BlockEntity {
	/**
	 * 24-bit RGB without alpha; white until the placed stack sets it.
	 */
	int color = 0xffffff;

	public ImaginaryEntity(BlockPos pos, BlockState state) {
		super(Content.IMAGINARY_ENTITIES.get(), pos, state);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		output.putInt("color", color);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A missing key loads as white, and the mask keeps only the RGB bits of a stored value.
		color = input.getIntOr("color", 0xffffff) & 0xffffff;
	}

	@Override
	public void setChanged() {
		super.setChanged();
		// Clients decide visibility by colour, so every change is sent to them at once.
		if (level != null && !level.isClientSide() && !isRemoved())
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// The update tag is the full saved data, so clients loading the chunk get the colour too.
		return saveWithoutMetadata(registries);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		// The packet carries getUpdateTag's data to watching clients.
		return ClientboundBlockEntityDataPacket.create(this);
	}
}

/*
 * Static helpers that move fluids and items between Fabric transfer storages inside the caller's
 * transaction, and route a player's click on a block face to the fluid storage found on that side.
 */
package bravonix.oddworks.platform;

import java.util.function.Predicate;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorageUtil;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class Transfers {
	// Amounts are given and returned in millibuckets (81 droplets each)
	public static long moveFluids(
			Storage<FluidVariant> from,
			Storage<FluidVariant> to,
			Predicate<ResourceFluid> filter,
			int maxMb,
			TransactionContext transaction
	) {
		// A negative limit clamps to zero, and the droplets moved are divided back down, so a
		// partial millibucket is left out of the result: moving 40 droplets reports 0.
		return StorageUtil.move(
				from,
				to,
				resource -> filter.test(new ResourceFluid(resource)),
				Math.max(0L, maxMb) * FluidTank.DROPLETS_PER_MB,
				transaction
		) / FluidTank.DROPLETS_PER_MB;
	}

	public static long moveItems(
			Storage<ItemVariant> from,
			Storage<ItemVariant> to,
			Predicate<ItemVariant> filter,
			int maximum,
			TransactionContext transaction
	) {
		return StorageUtil.move(from, to, filter, maximum, transaction);
	}

	public static boolean interactWithFluidHandler(
			Player player,
			InteractionHand hand,
			Level level,
			BlockPos pos,
			Direction side
	) {
		if (player.isSpectator()) return false;
		Storage<FluidVariant> storage = FluidStorage.SIDED.find(level, pos, side);
		if (storage == null) return false;

		// The client only predicts success by checking whether the held item exposes a fluid
		// storage; the server does the actual filling or emptying.
		return level.isClientSide()
				? ContainerItemContext.forPlayerInteraction(player, hand).find(FluidStorage.ITEM) != null
				: FluidStorageUtil.interactWithFluidStorage(storage, player, hand);
	}

	/**
	 * Can't be instantiated; every member is static.
	 */
	private Transfers() {
	}
}

// Stand-in for Fabric API's FluidStorageUtil (host stand-in, see README): empties the held container into the
// storage, or else fills it from the storage.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public final class FluidStorageUtil {
    public static boolean interactWithFluidStorage(Storage<FluidVariant> storage, Player player, InteractionHand hand) {
        Storage<FluidVariant> held = ContainerItemContext.forPlayerInteraction(player, hand).find(FluidStorage.ITEM);
        if (held == null) return false;
        // Tries emptying first; Fabric API fills first and plays sounds.
        return StorageUtil.move(held, storage, variant -> true, Long.MAX_VALUE, null) > 0
                || StorageUtil.move(storage, held, variant -> true, Long.MAX_VALUE, null) > 0;
    }

    private FluidStorageUtil() {}
}

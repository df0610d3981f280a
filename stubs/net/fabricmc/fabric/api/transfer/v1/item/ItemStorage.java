// Stand-in for Fabric API's ItemStorage (host stand-in, see README): any other Container block entity is found as a ContainerStorage.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;

public final class ItemStorage {
    public static final BlockApiLookup<Storage<ItemVariant>, Direction> SIDED = new BlockApiLookup<>();

    static {
        SIDED.registerFallback((entity, side) -> entity instanceof Container container ? ContainerStorage.of(container, side) : null);
    }

    private ItemStorage() {}
}

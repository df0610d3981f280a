package bravonix.oddworks.platform;

import java.util.UUID;

import net.minecraft.world.entity.item.ItemEntity;

/// Exposes an item entity's private pickup target, supplied by a mixin.
public interface ItemOwnership {
	UUID oddworksPickupOwner();

	/**
	 * True when the item has no pickup target or the target is this player.
	 */
	static boolean allowed(ItemEntity item, UUID player) {
		UUID owner = ((ItemOwnership) item).oddworksPickupOwner();
		return owner == null || owner.equals(player);
	}
}

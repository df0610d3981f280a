/*
 * Exposes the item entity's private pickup target through ItemOwnership. It also sends a player's
 * contact with a dropped item to ServerHooks.pickup on the server, and cancels vanilla pickup only
 * when that hook removed the item.
 */
package bravonix.oddworks.mixin;

import java.util.UUID;

import bravonix.oddworks.ServerHooks;
import bravonix.oddworks.platform.ItemOwnership;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
abstract class OddItemEntityMixin implements ItemOwnership {
	@Shadow
	private UUID target;

	@Override
	public UUID oddworksPickupOwner() {
		return target;
	}

	@Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
	private void oddworksPocketPickup(Player player, CallbackInfo callback) {
		ItemEntity item = (ItemEntity) (Object) this;
		// Client-side copies, spectators and dead players skip the hook and go straight to vanilla
		// handling.
		if (item.level().isClientSide() || player.isSpectator() || !player.isAlive()) return;
		ServerHooks.pickup(item, player);
		// If the hook left the item in the world, vanilla pickup still runs on this same touch.
		if (item.isRemoved()) callback.cancel();
	}
}

/*
 * Gives ServerHooks.captureDrops first refusal on every entity added to a server level; when it
 * claims the entity, vanilla spawning is skipped.
 */
package bravonix.oddworks.mixin;

import bravonix.oddworks.ServerHooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerLevel.class)
abstract class OddServerLevelMixin {
	@Inject(method = "addFreshEntity", at = @At("HEAD"), cancellable = true)
	private void oddworksCollectDrops(Entity entity, CallbackInfoReturnable<Boolean> callback) {
		if (ServerHooks.captureDrops((ServerLevel) (Object) this, entity)) {
			// Callers are told the add succeeded even though the entity never entered the level.
			callback.setReturnValue(true);
		}
	}
}

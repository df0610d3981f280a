/*
 * Appends a call at the end of every entity's base tick, so ServerHooks.expirePrank sees each
 * entity once per tick after the vanilla per-tick work has run.
 */
package bravonix.oddworks.mixin;

import bravonix.oddworks.ServerHooks;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
abstract class OddEntityMixin {
	@Inject(method = "baseTick", at = @At("TAIL"))
	private void oddworksExpirePrank(CallbackInfo callback) {
		ServerHooks.expirePrank((Entity) (Object) this);
	}
}

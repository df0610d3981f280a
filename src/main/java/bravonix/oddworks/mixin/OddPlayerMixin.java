/*
 * Hooks player ticking, damage and fall damage into ServerHooks. The actuallyHurt method is
 * wrapped three ways: health is recorded at its start, beforeDamage can rewrite the damage figure
 * after absorption, and afterDamage receives the health actually lost at return. Fall damage is
 * skipped entirely whenever ServerHooks.fall returns true.
 */
package bravonix.oddworks.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import bravonix.oddworks.ServerHooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
abstract class OddPlayerMixin {
	/**
	 * Health captured at the head of actuallyHurt; it is only meaningful between the HEAD and
	 * RETURN injections of the same call.
	 */
	@Unique
	private float oddworksPreviousHealth;

	@Inject(method = "tick", at = @At("TAIL"))
	private void oddworksTick(CallbackInfo callback) {
		ServerHooks.tick((Player) (Object) this);
	}

	@Inject(method = "actuallyHurt", at = @At("HEAD"))
	private void oddworksRecordHealth(ServerLevel level, DamageSource source, float damage, CallbackInfo callback) {
		oddworksPreviousHealth = ((Player) (Object) this).getHealth();
	}

	@ModifyExpressionValue(
			method = "actuallyHurt",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;getDamageAfterMagicAbsorb(Lnet/minecraft/world/damagesource/DamageSource;F)F")
	)
	private float oddworksSecondWind(float damage, ServerLevel level, DamageSource source, float incoming) {
		return ServerHooks.beforeDamage((Player) (Object) this, source, damage);
	}

	@Inject(method = "actuallyHurt", at = @At("RETURN"))
	private void oddworksAfterDamage(ServerLevel level, DamageSource source, float damage, CallbackInfo callback) {
		Player player = (Player) (Object) this;
		// Clamped at zero, so a rise in health during the call, e.g. 10 before and 12 after,
		// reports 0 instead of -2.
		ServerHooks.afterDamage(player, source, Math.max(0.0F, oddworksPreviousHealth - player.getHealth()));
	}

	@Inject(method = "causeFallDamage", at = @At("HEAD"), cancellable = true)
	private void oddworksPowderJump(double distance, float modifier, DamageSource source, CallbackInfoReturnable<Boolean> callback) {
		// Setting the return value to false makes causeFallDamage return at once, skipping vanilla
		// fall damage for this landing.
		if (ServerHooks.fall((Player) (Object) this, distance)) callback.setReturnValue(false);
	}
}

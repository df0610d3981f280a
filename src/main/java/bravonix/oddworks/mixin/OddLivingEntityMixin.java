/*
 * Reports living-entity jumps to ServerHooks and brackets death-loot dropping with beginDrops at
 * the start and finishDrops at return. Any entities spawned while the loot drops therefore arrive
 * between those two calls. finishDrops receives the damage source and a flag saying whether the
 * player-hurt memory timer is still running.
 */
package bravonix.oddworks.mixin;

import bravonix.oddworks.ServerHooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
abstract class OddLivingEntityMixin {
	@Shadow
	protected int lastHurtByPlayerMemoryTime;

	@Inject(method = "jumpFromGround", at = @At("TAIL"))
	private void oddworksJump(CallbackInfo callback) {
		ServerHooks.jump((LivingEntity) (Object) this);
	}

	@Inject(method = "dropAllDeathLoot", at = @At("HEAD"))
	private void oddworksBeginDrops(ServerLevel level, DamageSource source, CallbackInfo callback) {
		ServerHooks.beginDrops((LivingEntity) (Object) this, level);
	}

	@Inject(method = "dropAllDeathLoot", at = @At("RETURN"))
	private void oddworksEndDrops(ServerLevel level, DamageSource source, CallbackInfo callback) {
		// Any positive memory time counts as a recent player hit; zero or below is passed as
		// false.
		ServerHooks.finishDrops((LivingEntity) (Object) this, source, lastHurtByPlayerMemoryTime > 0);
	}
}

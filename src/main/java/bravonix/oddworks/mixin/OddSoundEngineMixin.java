/*
 * Passes every sound the client sound engine is asked to play to ClientHooks.sound before vanilla
 * handling; the injection is not cancellable, so playback always continues.
 */
package bravonix.oddworks.mixin;

import bravonix.oddworks.ClientHooks;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundEngine.class)
abstract class OddSoundEngineMixin {
	@Inject(method = "play", at = @At("HEAD"))
	private void oddworksEcho(SoundInstance sound, CallbackInfoReturnable<SoundEngine.PlayResult> callback) {
		ClientHooks.sound(sound);
	}
}

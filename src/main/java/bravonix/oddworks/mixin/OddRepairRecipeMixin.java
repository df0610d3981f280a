/*
 * Vetoes the repair-item crafting pairing whenever ServerHooks.allowRepairCombination rejects
 * either stack; otherwise the vanilla canCombine check runs unchanged.
 */
package bravonix.oddworks.mixin;

import bravonix.oddworks.ServerHooks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RepairItemRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RepairItemRecipe.class)
abstract class OddRepairRecipeMixin {
	@Inject(method = "canCombine", at = @At("HEAD"), cancellable = true)
	private static void oddworksKeepSpecialRecipes(ItemStack tool, ItemStack material, CallbackInfoReturnable<Boolean> callback) {
		// Both stacks are checked, so a rejected item blocks the pairing in either position.
		if (!ServerHooks.allowRepairCombination(tool) || !ServerHooks.allowRepairCombination(material)) {
			callback.setReturnValue(false);
		}
	}
}

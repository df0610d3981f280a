/*
 * Repairs a damaged seeking_eye in a crafting grid with ender pearls. matches accepts exactly one
 * damaged eye plus at least one pearl and nothing else. assemble copies the eye and removes 20
 * damage per pearl.
 */
package bravonix.oddworks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class EyeRechargeRecipe extends CustomRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        int eyes = 0;
        int pearls = 0;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            // An undamaged eye falls through to the reject branch, so full eyes cannot be used.
            if (stack.is(Content.GADGETS.get("seeking_eye").get())
                && stack.getDamageValue() > 0) {
                eyes++;
            } else if (stack.is(Items.ENDER_PEARL)) {
                pearls++;
            } else {
                return false;
            }
        }
        return eyes == 1 && pearls > 0;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack result = ItemStack.EMPTY;
        int pearls = 0;
        for (ItemStack stack : input.items()) {
            // Does not recheck the grid; it relies on matches having passed.
            if (stack.is(Content.GADGETS.get("seeking_eye").get())) {
                result = stack.copyWithCount(1);
            } else if (stack.is(Items.ENDER_PEARL)) {
                pearls++;
            }
        }
        if (!result.isEmpty()) {
            // For example, damage 50 with 2 pearls becomes 10, and the result never goes below 0.
            result.setDamageValue(Math.max(0, result.getDamageValue() - pearls * 20));
        }
        return result;
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return RuntimeRecipes.EYE_RECHARGE.get();
    }
}

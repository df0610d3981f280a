// Stand-in for Minecraft's RecipeType (host stand-in, see README).
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = Registry.register(BuiltInRegistries.RECIPE_TYPE, "minecraft:crafting", new RecipeType<CraftingRecipe>() {});
}

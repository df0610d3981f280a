// Stand-in for Minecraft's CustomRecipe (host stand-in, see README).
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    @Override public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}

// Stand-in for Minecraft's RepairItemRecipe (host stand-in, see README).
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RepairItemRecipe extends CustomRecipe {
    static final RepairItemRecipe INSTANCE = new RepairItemRecipe();

    private static boolean canCombine(ItemStack first, ItemStack second) {
        return first.is(second.getItem()) && first.getCount() == 1 && second.getCount() == 1
            && first.isDamageableItem() && second.isDamageableItem();
    }

    private static List<ItemStack> pair(CraftingInput input) {
        List<ItemStack> stacks = input.items().stream().filter(s -> !s.isEmpty()).toList();
        return stacks.size() == 2 && canCombine(stacks.get(0), stacks.get(1)) ? stacks : null;
    }

    @Override public boolean matches(CraftingInput input, Level level) { return pair(input) != null; }

    @Override public ItemStack assemble(CraftingInput input) {
        List<ItemStack> stacks = pair(input);
        if (stacks == null) return ItemStack.EMPTY;
        ItemStack a = stacks.get(0), b = stacks.get(1);
        int max = a.getMaxDamage();
        int left = (max - a.getDamageValue()) + (max - b.getDamageValue()) + max * 5 / 100;
        // A fresh stack carries no enchantments or other components from the inputs, whereas
        // Minecraft keeps some enchantments on the repaired item.
        ItemStack result = new ItemStack(a.getItem());
        result.setDamageValue(Math.max(0, max - left));
        return result;
    }

    @Override public RecipeSerializer<RepairItemRecipe> getSerializer() { return RecipeSerializer.REPAIR_ITEM; }
}

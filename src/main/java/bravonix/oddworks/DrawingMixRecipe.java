/*
 * Crafting recipe that merges exactly two non-empty stacks of the same ImaginaryItem into one,
 * adding up their remaining durability and averaging their dye colors. matches only checks the
 * grid contents, assemble gathers the same non-empty stacks again to build the result, and
 * getSerializer returns the serializer held by RuntimeRecipes.
 */
package bravonix.oddworks;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class DrawingMixRecipe extends CustomRecipe {
    @Override public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = IntStream.range(0, input.size()).mapToObj(input::getItem)
            .filter(stack -> !stack.isEmpty()).toList();
        // Empty slots are dropped first, so grid position doesn't matter; the first stack found
        // must be an ImaginaryItem and the last the same item, and a third item fails the size
        // check.
        return stacks.size() == 2 && stacks.getFirst().getItem() instanceof ImaginaryItem
            && stacks.getLast().is(stacks.getFirst().getItem());
    }

    @Override public ItemStack assemble(CraftingInput input) {
        List<ItemStack> stacks = IntStream.range(0, input.size()).mapToObj(input::getItem)
            .filter(stack -> !stack.isEmpty()).toList();
        if (stacks.size() != 2) return ItemStack.EMPTY;
        ItemStack first = stacks.getFirst();
        ItemStack second = stacks.getLast();
        ItemStack result = first.copyWithCount(1);
        // Remaining uses add up; with max 100 and damages 70 and 50, remaining is 30 + 50 = 80, so
        // the result gets damage 20, and a sum above the max clamps to 0 with the excess lost.
        int remaining = (first.getMaxDamage() - first.getDamageValue()) + (second.getMaxDamage() - second.getDamageValue());
        result.setDamageValue(Math.max(0, result.getMaxDamage() - remaining));
        if (first.has(DataComponents.DYED_COLOR) || second.has(DataComponents.DYED_COLOR)) {
            // An undyed stack counts as white, so red 0xFF0000 mixed with an undyed stack gives
            // 0xFF7F7F.
            int firstColor = DyedItemColor.getOrDefault(first, 0xFFFFFFFF);
            int secondColor = DyedItemColor.getOrDefault(second, 0xFFFFFFFF);
            int mixed = 0;
            for (int shift : new int[] {0, 8, 16})
                mixed |= (((firstColor >> shift) & 255) + ((secondColor >> shift) & 255)) / 2 << shift;
            result.set(DataComponents.DYED_COLOR, new DyedItemColor(mixed));
        }
        return result;
    }

    @Override public RecipeSerializer<DrawingMixRecipe> getSerializer() { return RuntimeRecipes.DRAWING_MIX.get(); }
}

/*
 * One class serves two recipes, chosen by expand. Copy mode accepts exactly one height map plus
 * one to eight empty maps, anywhere in the grid, and yields as many maps as there are filled
 * slots. Expand mode needs a 3x3 grid with the height map in the center, its scale below 4, and
 * paper in the other eight slots; it yields one map with scale raised by one and marked dirty.
 * Both modes require the map's data to contain "heights".
 */
package bravonix.oddworks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Copies a height map onto empty maps, or zooms it out when it sits in the center of a 3x3
 * grid surrounded by eight paper; a zoomed map is marked dirty.
 */
public final class ReliefRecipe extends CustomRecipe {

    private final boolean expand;

    public ReliefRecipe(boolean expand) {
        this.expand = expand;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Expand mode requires the full 3x3 grid, so the center is always index 4.
        if (expand && (input.width() != 3 || input.height() != 3)) {
            return false;
        }
        int maps = 0;
        int blanks = 0;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(Content.HEIGHT_MAP.get())) {
                // Rejects a second height map, a map off center or already at scale 4 or more in
                // expand mode, and any map without sampled heights.
                if (++maps > 1 || expand && (i != 4 || StackData.read(stack).getIntOr("scale", 0) >= 4)
                        || !StackData.read(stack).contains("heights")) {
                    return false;
                }
            } else {
                // Any other item must be paper in expand mode, or an empty map in copy mode.
                if (expand ? !stack.is(Items.PAPER) : !stack.is(Content.EMPTY_MAP.get())) {
                    return false;
                }
                blanks++;
            }
        }
        // In copy mode, a height map with three empty maps matches; in expand mode, exactly eight
        // paper are needed.
        return maps == 1 && (expand ? blanks == 8 : blanks > 0 && blanks <= 8);
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        for (int i = 0; i < input.size(); i++) {
            if (input.getItem(i).is(Content.HEIGHT_MAP.get())) {
                // ingredientCount counts the filled slots, so one height map with three empty maps
                // gives four maps.
                ItemStack copy = input.getItem(i).copyWithCount(expand ? 1 : input.ingredientCount());
                if (expand) {
                    StackData.edit(copy, data -> {
                        // Scale goes up by one, so 3 becomes 4. Setting dirty marks the map as
                        // needing a re-sample at the new scale.
                        data.putInt("scale", Math.min(4, data.getIntOr("scale", 0) + 1));
                        data.putBoolean("dirty", true);
                    });
                }
                return copy;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<ReliefRecipe> getSerializer() {
        // Each mode reports its own serializer, so the value of expand decides which registered
        // recipe type this is.
        return (expand ? RuntimeRecipes.RELIEF_EXPAND : RuntimeRecipes.RELIEF_COPY).get();
    }
}

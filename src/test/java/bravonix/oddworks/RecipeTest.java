/*
 * Tests the crafting recipes the mod adds by building crafting grids directly and asking the
 * running server's recipe manager to match them. `find` only looks a grid up. `craft` also checks
 * which recipe matched and assembles its result. Each test covers one recipe family: an accepted
 * grid whose result carries the expected damage, colour or map data, then near-miss grids that
 * must match nothing.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

class RecipeTest extends ModTest {
    /**
     * Grids are filled row by row, so the height is the stack count divided by `width`; a 3-stack
     * grid of width 3 is one row.
     */
    private Optional<RecipeHolder<CraftingRecipe>> find(int width, ItemStack... grid) {
        return server.getRecipeManager().getRecipeFor(CraftingInput.of(width, grid.length / width, List.of(grid)), level);
    }

    /** The host finds the recipe from its data file and assembles the grid. */
    private ItemStack craft(String id, int width, ItemStack... grid) {
        RecipeHolder<CraftingRecipe> holder = find(width, grid).orElseThrow();
        // Fails the test if a different recipe claimed the grid first, even when its result would
        // look right.
        assertEquals(Oddworks.id(id), holder.id().identifier());
        return holder.value().assemble(CraftingInput.of(width, grid.length / width, List.of(grid)));
    }

    @Test
    void pearlRechargesTheSeekingEye() {
        ItemStack eye = new ItemStack(Content.GADGETS.get("seeking_eye").get());
        eye.setDamageValue(99);
        ItemStack pearl = new ItemStack(Items.ENDER_PEARL);
        // Damage 99 drops to 79 with one pearl and to 59 with two, so each pearl takes 20 off.
        assertEquals(79, craft("eye_recharge", 2, eye, pearl).getDamageValue());
        assertEquals(59, craft("eye_recharge", 3, eye, pearl, pearl.copy()).getDamageValue());
        ItemStack fresh = new ItemStack(eye.getItem());
        // An undamaged eye has nothing to recharge, so the recipe must not match it.
        assertTrue(find(2, fresh, pearl).isEmpty());
        // Any item other than pearls next to the eye breaks the match.
        assertTrue(find(3, eye, pearl, new ItemStack(Items.STICK)).isEmpty());
    }

    @Test
    void drawingMixSumsUsesAndBlendsColours() {
        ItemStack red = new ItemStack(Content.IMAGINARY.get("imagined_color").get());
        ItemStack blue = red.copy();
        red.setDamageValue(400);
        blue.setDamageValue(450);
        red.set(DataComponents.DYED_COLOR, new DyedItemColor(0xFF0000));
        blue.set(DataComponents.DYED_COLOR, new DyedItemColor(0x0000FF));
        ItemStack mixed = craft("drawing_mix", 2, red, blue);
        // The mix is expected to sum the uses left on both inputs; 174 is the remaining durability
        // of the result.
        assertEquals(174, mixed.getMaxDamage() - mixed.getDamageValue());
        // Each channel is averaged: red (0xFF + 0x00) / 2 = 0x7F and blue likewise, giving
        // 0x7F007F.
        assertEquals(0x7F007F, mixed.get(DataComponents.DYED_COLOR).rgb());
        red.remove(DataComponents.DYED_COLOR);
        // With its dye removed, the red stack's expected blend 0x7F7FFF matches it counting as
        // white 0xFFFFFF against blue 0x0000FF.
        assertEquals(0x7F7FFF, craft("drawing_mix", 2, red, blue).get(DataComponents.DYED_COLOR).rgb());
        ItemStack pencil = new ItemStack(Content.IMAGINARY.get("imagined_graphite").get());
        // Only two coloured stacks mix; graphite does not take part.
        assertTrue(find(2, red, pencil).isEmpty());
        assertTrue(find(3, red, blue, red.copy()).isEmpty());
    }

    @Test
    void reliefMapsAreCopiedAndExpanded() {
        ItemStack blank = new ItemStack(Content.EMPTY_MAP.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, blank);
        // Using a blank map in hand turns it into a sampled relief map, which both recipes below
        // need as their source.
        player.gameMode.useItem(player, level, blank, InteractionHand.MAIN_HAND);
        ItemStack map = player.getMainHandItem();
        assertTrue(map.is(Content.HEIGHT_MAP.get()));

        // One filled map and two blanks in a row give three maps carrying the same stack data.
        ItemStack copies = craft("relief_copy", 3, map, new ItemStack(Content.EMPTY_MAP.get()), new ItemStack(Content.EMPTY_MAP.get()));
        assertEquals(3, copies.getCount());
        assertEquals(StackData.read(map), StackData.read(copies));
        // A relief map that was never sampled has no data, so copying it is refused.
        assertTrue(find(2, new ItemStack(Content.HEIGHT_MAP.get()), new ItemStack(Content.EMPTY_MAP.get())).isEmpty());

        // The filled map sits in the centre slot (index 4) of a 3×3 grid, ringed by eight paper.
        ItemStack[] grid = IntStream.range(0, 9).mapToObj(i -> i == 4 ? map : new ItemStack(Items.PAPER)).toArray(ItemStack[]::new);
        ItemStack expanded = craft("relief_expand", 3, grid);
        // Expansion raises the scale and marks the map dirty.
        assertEquals(1, StackData.read(expanded).getIntOr("scale", 0));
        assertTrue(StackData.read(expanded).getBooleanOr("dirty", false));
        // The map swapped into a corner with paper in the centre must not match, so the recipe
        // depends on position.
        grid[4] = grid[0];
        grid[0] = map;
        assertTrue(find(3, grid).isEmpty());
    }
}

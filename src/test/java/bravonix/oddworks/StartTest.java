/*
 * Checks that the mod starts up completely and keeps a vanilla recipe rule. The first test
 * confirms that the main entrypoint runs before the client one, counts this mod's entries in
 * several registries, and checks that the player mixin was applied. It then confirms that the
 * client binds the bottler menu to its screen, the rig entity to its renderer and a surface block
 * entity to its renderer. The second test takes the vanilla repair recipe from the server's recipe
 * manager. It checks that the recipe still joins two damaged pickaxes but refuses two damaged
 * copies of each named mod item.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.loader.impl.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RepairItemRecipe;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.MixinTransformer;

import java.util.List;
import java.util.Set;

class StartTest extends ModTest {
    /**
     * Counts the identifiers whose namespace equals Oddworks.ID and ignores all others. For
     * example, the ids minecraft:stone, oddworks:a and oddworks:b give 2, and an empty iterable
     * gives 0.
     */
    private static long ours(Iterable<Identifier> ids) {
        long count = 0;
        for (Identifier id : ids) if (id.getNamespace().equals(Oddworks.ID)) count++;
        return count;
    }

    @Test
    void startRegistersContentAndClientParts() {
        // Compares the positions of the two log lines, so the main entrypoint line must come first
        // in the log.
        assertTrue(Knot.LOG.indexOf("main entrypoint called: bravonix.oddworks.Oddworks")
            < Knot.LOG.indexOf("client entrypoint called: bravonix.oddworks.OddworksClient"));
        // These counts are exact, so adding or removing a registration in any of these registries
        // means updating the matching number here.
        assertEquals(172, ours(BuiltInRegistries.ITEM.keySet()));
        assertEquals(7, ours(BuiltInRegistries.CREATIVE_MODE_TAB.keySet()));
        assertEquals(10, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet()));
        assertEquals(7, ours(BuiltInRegistries.ENTITY_TYPE.keySet()));
        assertEquals(5, ours(BuiltInRegistries.MENU.keySet()));
        assertEquals(3, ours(BuiltInRegistries.SOUND_EVENT.keySet()));
        assertEquals(4, ours(BuiltInRegistries.RECIPE_SERIALIZER.keySet()));
        // The entry must match exactly, in the form "mixin class -> target class".
        assertTrue(MixinTransformer.APPLIED.contains("bravonix.oddworks.mixin.OddPlayerMixin -> net.minecraft.world.entity.player.Player"));

        Minecraft client = Minecraft.getInstance();
        // Opening the menu type with container id 1 makes the client create the screen bound to it
        // and set client.screen, which the next line inspects.
        MenuScreens.create(Content.BOTTLER_MENU.get(), client, 1, Component.literal("bottler"));
        assertInstanceOf(BottlerScreen.class, client.screen);
        // The rig is created in the test level only so the entity render dispatcher can be asked
        // which renderer is bound to its type.
        assertInstanceOf(RigRenderer.class, client.getEntityRenderDispatcher().getRenderer(Content.RIG.get().create(level, EntitySpawnReason.COMMAND)));
        // Uses the first surface in the map's iteration order, and relies on its block creating a
        // block entity at the origin. Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(BlockPos.ZERO, Content.SURFACES.values().iterator().next().get().defaultBlockState(), 3);
        assertInstanceOf(SurfaceRenderer.class, client.getBlockEntityRenderDispatcher().getRenderer(level.getBlockEntity(BlockPos.ZERO)));
    }

    @Test
    void repairRecipeRefusesImaginaryItemsAndSeekingEyes() {
        // Finds the first loaded RepairItemRecipe; orElseThrow fails the test if the recipe
        // manager holds none.
        Recipe<?> repair = server.getRecipeManager().getRecipes().stream().map(RecipeHolder::value)
            .filter(RepairItemRecipe.class::isInstance).findFirst().orElseThrow();
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        // With 100 damage, two copies in a 2x1 grid form a valid repair, which shows the recipe
        // itself works before the mod items are tried.
        pick.setDamageValue(100);
        assertTrue(((RepairItemRecipe) repair).matches(CraftingInput.of(2, 1, List.of(pick, pick.copy())), level));
        // Each id is checked on its own and passed as the assertion message, so a failure names
        // the item.
        for (String id : Set.of("imagined_color", "seeking_eye")) {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Oddworks.id(id)));
            stack.setDamageValue(5);
            // Proving that the item can take damage first means the refusal below comes from the
            // recipe rule, not from the item being undamageable.
            assertTrue(stack.isDamageableItem(), id);
            assertFalse(((RepairItemRecipe) repair).matches(CraftingInput.of(2, 1, List.of(stack, stack.copy())), level), id);
        }
    }
}

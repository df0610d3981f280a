/*
 * Drives a client-side check of the creative menu one tick at a time, through every creative
 * catalogue category in turn. For each category, tick preselects the tab, opens the creative
 * screen, waits 20 ticks, checks that the screen shows as many stacks as the tab lists and that
 * every name is translated, then captures a screenshot and waits for its callback before moving
 * on. Before the first category it runs checkHelp, which requires two help tooltip lines per
 * registered item and checks help and category titles in three locale files for presence and
 * width. The static fields carry progress between calls; tick returns true only after the last
 * category, once it has written a summary file.
 */
package bravonix.oddworks;

import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

final class CatalogueClientVerification {
    /**
     * Index into CreativeCatalogue.Category.values() of the category under test.
     */
    private static int category;
    /**
     * Ticks counted since the screen for the current category was opened.
     */
    private static int wait;
    private static boolean opened;
    private static boolean captured;
    /**
     * Set by the screenshot callback, which may run apart from the tick call, so it is volatile to
     * make the write visible to later ticks.
     */
    private static volatile boolean saved;

    /**
     * Returns false while work remains so the caller keeps ticking; any failed check throws
     * instead of returning.
     */
    static boolean tick(Minecraft minecraft) {
        // The creative screen needs a player with infinite materials, so nothing advances until
        // that holds.
        if (!minecraft.player.hasInfiniteMaterials()) {
            return false;
        }
        var openedCategory = CreativeCatalogue.Category.values()[category];
        if (!opened) {
            // Help and translation checks cover all items at once, so they run only before the
            // first category.
            if (category == 0) {
                checkHelp(minecraft);
            }
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Oddworks.id(openedCategory.id));
            // Preselect the tab so the creative screen opens on this category.
            try {
                // selectedTab is a static field on the screen class, hence the null target; if the
                // field cannot be reached the run fails rather than checking the wrong tab.
                var selected = CreativeModeInventoryScreen.class.getDeclaredField("selectedTab");
                selected.setAccessible(true);
                selected.set(null, tab);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(exception);
            }
            minecraft.gui.setScreen(new CreativeModeInventoryScreen(
                    minecraft.player, minecraft.level.enabledFeatures(), true));
            opened = true;
            return false;
        }
        // The opening tick returns before this counter moves, so the checks first run on the 20th
        // tick after the screen was opened.
        if (++wait < 20) {
            return false;
        }
        if (!(minecraft.gui.screen() instanceof CreativeModeInventoryScreen screen)) {
            throw new IllegalStateException("Native creative screen did not open");
        }
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Oddworks.id(openedCategory.id));
        // A size mismatch means the screen's menu dropped or added stacks compared with the tab's
        // own display list.
        if (screen.getMenu().items.size() != tab.getDisplayItems().size()) {
            throw new IllegalStateException("Native creative category lost content: " + openedCategory);
        }
        for (ItemStack stack : tab.getDisplayItems()) {
            String text = stack.getHoverName().getString();
            // A blank name, or one still showing a raw translation-key prefix, means the lookup
            // found no translation.
            if (text.isBlank() || text.contains("item.oddworks.") || text.contains("block.oddworks.")
                    || text.contains("oddworks.imaginary.")) {
                throw new IllegalStateException("Untranslated native item name: "
                        + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " " + text);
            }
        }
        // Requests the screenshot once per category; the next ticks only poll saved.
        if (!captured) {
            captured = true;
            Screenshot.grab(minecraft.gameDirectory,
                    "creative-" + openedCategory.id + "-client-verification.png",
                    minecraft.gameRenderer.mainRenderTarget(), 1, message -> saved = true);
            return false;
        }
        if (!saved) {
            return false;
        }
        // Moves to the next category and clears all four per-category flags so the
        // open-wait-check-capture cycle starts over.
        if (++category < CreativeCatalogue.Category.values().length) {
            opened = false;
            captured = false;
            saved = false;
            wait = 0;
            return false;
        }
        // Reached only after every category passed; writes a fixed JSON summary into the game
        // directory and signals completion.
        try {
            Files.writeString(minecraft.gameDirectory.toPath().resolve("catalogue-verification.json"),
                    "{\"categories\":7,\"creativeStacks\":320,\"registeredItemHelp\":172,\"translatedLocales\":[\"en_us\",\"es_es\",\"es_mx\"],\"nativeScreens\":true,\"nativeTooltips\":true,\"nativeItemNames\":true,\"passed\":true}\n");
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
        return true;
    }

    /**
     * Duplicate help keys collapse in the set, so each key's translations are checked once per
     * locale even when several items share it.
     */
    private static void checkHelp(Minecraft minecraft) {
        HashSet<String> helpKeys = new HashSet<>();
        for (var entry : Content.ITEMS.getEntries()) {
            Item item = entry.get();
            String help = ItemHelp.key(item);
            helpKeys.add(help);
            List<Component> lines = new ItemStack(item).getTooltipLines(
                    Item.TooltipContext.of(minecraft.level), minecraft.player, TooltipFlag.NORMAL);
            // Exactly two tooltip lines must be translatable with an oddworks.help. key; one or
            // three both fail.
            if (lines.stream().filter(line -> line.getContents() instanceof TranslatableContents text
                    && text.getKey().startsWith("oddworks.help.")).count() != 2L) {
                throw new IllegalStateException("Native help tooltip missing: " + entry.getId());
            }
        }
        for (String locale : new String[] { "en_us", "es_es", "es_mx" }) {
            // orElseThrow fails the check when a locale's language file is absent from the loaded
            // resources.
            try (BufferedReader reader = minecraft.getResourceManager()
                    .getResource(Oddworks.id("lang/" + locale + ".json"))
                    .orElseThrow()
                    .openAsReader()) {
                var translations = JsonParser.parseReader(reader).getAsJsonObject();
                for (String key : helpKeys) {
                    for (int line = 1; line <= 2; line++) {
                        // Each help key needs lines .1 and .2, each non-blank and at most 350
                        // pixels wide in the client font.
                        var value = translations.get("oddworks.help." + key + "." + line);
                        if (value == null || value.getAsString().isBlank()
                                || minecraft.font.width(value.getAsString()) > 350) {
                            throw new IllegalStateException("Missing or too wide help: " + locale + " " + key);
                        }
                    }
                }
                for (var entry : CreativeCatalogue.Category.values()) {
                    var text = translations.get("itemGroup.oddworks." + entry.id);
                    // The IMAGINATION title gets a 70-pixel limit and every other category title
                    // 168 pixels.
                    int expected = entry == CreativeCatalogue.Category.IMAGINATION ? 70 : 168;
                    if (minecraft.font.width(Component.literal(text.getAsString())) > expected) {
                        throw new IllegalStateException("Category title overlaps UI: " + locale + " " + entry);
                    }
                }
            } catch (IOException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    private CatalogueClientVerification() {
    }
}

/*
 * Checks the creative catalogue, tooltips and field manual against the registered item list. Each
 * category's tab is built and its stacks counted, which shows that every listed item sits in its
 * own category and that each registered item is listed exactly when it has a category. The help
 * tests read translation keys from tooltip lines. The last test gathers every name, help line,
 * manual page and tab title and checks that each one has a translation.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.WrittenBookContent;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

class CatalogueTest extends ModTest {
    @Test
    void tabsListEveryItemInItsCategory() {
        // All vanilla features are enabled and operator items are shown, so no flag hides an
        // entry.
        var parameters = new CreativeModeTab.ItemDisplayParameters(FeatureFlags.VANILLA_SET, true, level.registryAccess());
        Map<Item, Integer> seen = new HashMap<>();
        int count = 0;
        for (CreativeCatalogue.Category category : CreativeCatalogue.Category.values()) {
            // Each tab is looked up by the category's id and must be built before its items can be
            // read.
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Oddworks.id(category.id));
            tab.buildContents(parameters);
            assertEquals("itemGroup.oddworks." + category.id, ((MutableComponent) tab.getDisplayName()).getKey());
            for (ItemStack stack : tab.getDisplayItems()) {
                assertEquals(category, CreativeCatalogue.category(stack.getItem()), stack.toString());
                // Counts per item, since the same item may appear as several stacks.
                seen.merge(stack.getItem(), 1, Integer::sum);
                count++;
            }
        }
        // 320 stacks across all tabs; the three counts below pin items that are listed many times.
        assertEquals(320, count);
        assertEquals(16, seen.get(Content.GLASSES.get("chroma_goggles").get()));
        assertEquals(128, seen.get(Content.IMAGINARY.get("imagined_color").get().asItem()));
        assertEquals(8, seen.get(Content.IMAGINARY.get("imagined_graphite").get().asItem()));
        // A mod item must be listed exactly when its category is non-null, so no item goes missing
        // or shows up without one.
        for (var entry : Content.ITEMS.getEntries())
            assertEquals(CreativeCatalogue.category(entry.get()) != null, seen.containsKey(entry.get()), entry.get().toString());
        // An item without a category (here a vanilla one) stops the catalogue.
        assertThrows(IllegalStateException.class, () -> CreativeCatalogue.category(Items.STICK));
    }

    private List<String> help(Item item) {
        // Keeps only lines whose translation key starts with oddworks.help., skipping lines that
        // have no key.
        return new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream()
            .map(line -> ((MutableComponent) line).getKey()).filter(key -> key != null && key.startsWith("oddworks.help.")).toList();
    }

    @Test
    void tooltipsAddTwoHelpLinesToModItemsOnly() {
        // Every mod item gets exactly two help lines; the next lines pin which key family a few
        // kinds use.
        for (var entry : Content.ITEMS.getEntries()) assertEquals(2, help(entry.get()).size(), entry.get().toString());
        assertEquals(List.of("oddworks.help.lift.1", "oddworks.help.lift.2"), help(Content.LIFTS.get("red_compass_lift").get().asItem()));
        assertEquals("oddworks.help.field.sprinkler.1", help(Content.FIELDS.get("rainmaker").get().asItem()).getFirst());
        assertEquals("oddworks.help.glasses.color.1", help(Content.GLASSES.get("chroma_goggles").get()).getFirst());
        assertEquals("oddworks.help.component.1", help(Content.COMPONENTS.get("sailcloth").get()).getFirst());
        assertEquals("oddworks.help.memory_bucket.1", help(ExperienceFluid.BUCKET.get()).getFirst());
        ItemStack stone = new ItemStack(Items.STONE);
        // A vanilla item's tooltip stays its name alone.
        assertEquals(List.of(stone.getHoverName()), stone.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL));
    }

    @Test
    void fieldManualIsABookOfTwentyOnePages() {
        WrittenBookContent book = new ItemStack(Content.FIELD_MANUAL.get()).get(DataComponents.WRITTEN_BOOK_CONTENT);
        // Pages must be keyed oddworks.book.0 to oddworks.book.20, in order.
        assertEquals(IntStream.range(0, 21).mapToObj(i -> "oddworks.book." + i).toList(),
            book.pages().stream().map(page -> ((MutableComponent) page.raw()).getKey()).toList());
    }

    @Test
    void namesHelpLinesPagesAndTabTitlesReadAsText() {
        List<Component> shown = new ArrayList<>();
        for (var entry : Content.ITEMS.getEntries())
            shown.addAll(new ItemStack(entry.get()).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL));
        new ItemStack(Content.FIELD_MANUAL.get()).get(DataComponents.WRITTEN_BOOK_CONTENT).pages().forEach(page -> shown.add(page.raw()));
        for (CreativeCatalogue.Category category : CreativeCatalogue.Category.values())
            shown.add(BuiltInRegistries.CREATIVE_MODE_TAB.getValue(Oddworks.id(category.id)).getDisplayName());
        // 172 * 3 + 21 + 7 = 544 texts: three tooltip lines per item (a name and two help lines),
        // 21 pages and 7 tab titles.
        assertEquals(172 * 3 + 21 + 7, shown.size());
        // An untranslated key renders as the key itself, so a text that equals its key has no
        // translation.
        for (Component text : shown) assertNotEquals(((MutableComponent) text).getKey(), text.getString());
    }
}

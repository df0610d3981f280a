/*
 * Builds written-book contents of 21 translated pages, keys 0 to 20, with a fixed title, a fixed
 * author and generation 0.
 */
package bravonix.oddworks;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.component.WrittenBookContent;

public final class FieldManual {
    public static WrittenBookContent contents() {
        List<Filterable<Component>> pages = IntStream.range(0, 21)
                .mapToObj(index -> Filterable.passThrough(
                        Component.translatable("oddworks.book." + index)))
                .toList();
        // Pages are translation keys, so their text resolves in each reader's language;
        // passThrough supplies no filtered variant.
        return new WrittenBookContent(
                Filterable.passThrough("Oddworks"),
                "FieldWriter",
                0,
                pages,
                true);
    }

    private FieldManual() {
    }
}

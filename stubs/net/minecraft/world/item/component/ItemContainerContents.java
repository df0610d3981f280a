// Stand-in for Minecraft's ItemContainerContents (host stand-in, see README).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    private record Entry(int slot, ItemStack item) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(0, 255).fieldOf("slot").forGetter(Entry::slot), ItemStack.CODEC.fieldOf("item").forGetter(Entry::item)
        ).apply(i, Entry::new));
    }
    public static final Codec<ItemContainerContents> CODEC = Entry.CODEC.listOf().xmap(entries -> {
        List<ItemStack> items = new ArrayList<>();
        for (Entry entry : entries) {
            while (items.size() <= entry.slot()) items.add(ItemStack.EMPTY);
            items.set(entry.slot(), entry.item());
        }
        return fromItems(items);
    }, contents -> IntStream.range(0, contents.items.size()).filter(i -> !contents.items.get(i).isEmpty())
        .mapToObj(i -> new Entry(i, contents.items.get(i))).toList());
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) { this.items = items; }

    public static ItemContainerContents fromItems(List<ItemStack> items) {
        int last = items.size();
        while (last > 0 && items.get(last - 1).isEmpty()) last--;
        if (last == 0) return EMPTY;
        List<ItemStack> copy = new ArrayList<>();
        for (int i = 0; i < last; i++) copy.add(items.get(i).copy());
        return new ItemContainerContents(List.copyOf(copy));
    }

    public void copyInto(NonNullList<ItemStack> target) {
        for (int i = 0; i < target.size(); i++) target.set(i, i < items.size() ? items.get(i).copy() : ItemStack.EMPTY);
    }
    public ItemStack copyOne() { return items.isEmpty() ? ItemStack.EMPTY : items.getFirst().copy(); }

    @Override public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), other.items.get(i))) return false;
        return true;
    }
    /**
     * Hashes only the list size, which stays consistent with equals; Minecraft's version hashes
     * the stacks themselves.
     */
    @Override public int hashCode() { return items.size(); }
}

// Stand-in for Fabric API's ItemVariant (host stand-in, see README): an item with its components, kept as a one-item stack.
package net.fabricmc.fabric.api.transfer.v1.item;

import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemVariant implements TransferVariant<Item> {
    private final ItemStack stack;

    private ItemVariant(ItemStack stack) { this.stack = stack; }

    public static ItemVariant blank() { return new ItemVariant(ItemStack.EMPTY); }

    public static ItemVariant of(ItemStack stack) { return new ItemVariant(stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1)); }

    @Override public boolean isBlank() { return stack.isEmpty(); }
    @Override public Item getObject() { return stack.getItem(); }
    public Item getItem() { return stack.getItem(); }
    public boolean matches(ItemStack other) { return ItemStack.isSameItemSameComponents(stack, other); }
    public ItemStack toStack(int count) { return stack.copyWithCount(count); }

    @Override public boolean equals(Object other) {
        return other instanceof ItemVariant variant && (isBlank() ? variant.isBlank() : variant.matches(stack));
    }

    @Override public int hashCode() { return isBlank() ? 0 : stack.getItem().hashCode(); }
}

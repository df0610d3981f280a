// Stand-in for Minecraft's AbstractContainerMenu (host stand-in, see README).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }
    protected DataSlot addDataSlot(DataSlot slot) { dataSlots.add(slot); return slot; }
    protected void addDataSlots(ContainerData data) { for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i)); }
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    public Slot getSlot(int index) { return slots.get(index); }
    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) items.add(slot.getItem());
        return items;
    }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);
    public boolean clickMenuButton(Player player, int button) { return false; }
    public void slotsChanged(Container container) {}

    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; broadcastChanges(); }
    /**
     * The carried stack is not synchronised here, unlike Minecraft, which also sends changes to
     * it.
     */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                lastSlots.set(i, now.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, now.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++)
            if (dataSlots.get(i).checkAndClearUpdateFlag() && synchronizer != null) synchronizer.sendDataChange(this, i, dataSlots.get(i).get());
    }
    public void setData(int id, int value) { dataSlots.get(id).set(value); }
    public void setItem(int slot, int stateId, ItemStack stack) { getSlot(slot).set(stack); }

    /**
     * Always puts the carried stack back into the inventory, while Minecraft drops it instead when
     * the player is dead or disconnected.
     */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int index, int button, ContainerInput input, Player player) {
        if (input == ContainerInput.PICKUP && index == -999) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried.copyAndClear() : carried.split(1), true, false);
            return;
        }
        if (index < 0 || index >= slots.size()) return;
        Slot slot = slots.get(index);
        switch (input) {
            case PICKUP -> pickup(slot, button, player);
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                // Capped at 64 passes here, while Minecraft repeats until quickMoveStack returns
                // empty or a different item.
                for (int guard = 0; guard < 64; guard++) {
                    ItemStack moved = quickMoveStack(player, index);
                    if (moved.isEmpty() || !ItemStack.isSameItem(slot.getItem(), moved)) break;
                }
            }
            case SWAP -> swap(slot, button, player);
            case CLONE -> {
                if (player.hasInfiniteMaterials() && carried.isEmpty() && slot.hasItem())
                    carried = slot.getItem().copyWithCount(slot.getItem().getMaxStackSize());
            }
            case THROW -> {
                if (!carried.isEmpty() || !slot.hasItem()) return;
                ItemStack taken = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
                if (!taken.isEmpty()) player.drop(taken, true, false);
            }
            // Any other input, such as drag-spreading or double-click gathering, is ignored here,
            // unlike Minecraft.
            default -> {}
        }
    }

    /**
     * Item-specific click handling, such as putting items into a bundle, is not done here as it is
     * in Minecraft.
     */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack held = slot.getItem();
        if (held.isEmpty()) {
            if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = slot.safeTake(button == 0 ? held.getCount() : (held.getCount() + 1) / 2, Integer.MAX_VALUE, player);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(held, carried)) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = held;
                    slot.setByPlayer(carried);
                    slot.onTake(player, old);
                    carried = old;
                }
            } else if (ItemStack.isSameItemSameComponents(held, carried)) {
                ItemStack taken = slot.safeTake(held.getCount(), carried.getMaxStackSize() - carried.getCount(), player);
                carried.grow(taken.getCount());
            }
        }
        slot.setChanged();
    }

    private void swap(Slot slot, int button, Player player) {
        var inventory = player.getInventory();
        ItemStack source = inventory.getItem(button);
        ItemStack held = slot.getItem();
        if (source.isEmpty() && held.isEmpty()) return;
        if (source.isEmpty()) {
            if (!slot.mayPickup(player)) return;
            inventory.setItem(button, held);
            slot.setByPlayer(ItemStack.EMPTY);
            slot.onTake(player, held);
        } else if (held.isEmpty()) {
            if (!slot.mayPlace(source)) return;
            int max = slot.getMaxStackSize(source);
            if (source.getCount() > max) slot.setByPlayer(source.split(max));
            else {
                inventory.setItem(button, ItemStack.EMPTY);
                slot.setByPlayer(source);
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(source)) {
            int max = slot.getMaxStackSize(source);
            if (source.getCount() > max) {
                slot.setByPlayer(source.split(max));
                slot.onTake(player, held);
                if (!inventory.add(held)) player.drop(held, true, false);
            } else {
                inventory.setItem(button, held);
                slot.setByPlayer(source);
                slot.onTake(player, held);
            }
        }
    }

    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (target.isEmpty() || !ItemStack.isSameItemSameComponents(stack, target)) continue;
                int room = slot.getMaxStackSize(target) - target.getCount();
                if (room <= 0) continue;
                int step = Math.min(room, stack.getCount());
                target.grow(step);
                stack.shrink(step);
                slot.setChanged();
                moved = true;
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (!slot.getItem().isEmpty() || !slot.mayPlace(stack)) continue;
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }
}

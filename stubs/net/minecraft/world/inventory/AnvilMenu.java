// Stand-in for Minecraft's AnvilMenu: repair by material or by a second item, rename, merge enchantments (host stand-in, see README).
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputs = new SimpleContainer(2) {
        @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
    };
    private final SimpleContainer result = new SimpleContainer(1);
    private int cost;
    private int repairItemCountCost;
    private String itemName;

    public AnvilMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }
    /**
     * The access argument is dropped, so taking a result never damages or breaks the anvil block,
     * as Minecraft's anvil can.
     */
    public AnvilMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ANVIL, id);
        addSlot(new Slot(inputs, 0, 27, 47));
        addSlot(new Slot(inputs, 1, 76, 47));
        addSlot(new Slot(result, 0, 134, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player player) { return cost > 0 && (player.hasInfiniteMaterials() || player.experienceLevel >= cost); }
            @Override public void onTake(Player player, ItemStack stack) { take(player); }
        });
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlot(new DataSlot() {
            @Override public int get() { return cost; }
            @Override public void set(int value) { cost = value; }
        });
    }

    public int getCost() { return cost; }
    public boolean setItemName(String name) { itemName = name; createResult(); return true; }
    @Override public void slotsChanged(Container container) { if (container == inputs) createResult(); }

    public void createResult() {
        ItemStack left = inputs.getItem(0), right = inputs.getItem(1);
        cost = 0;
        repairItemCountCost = 0;
        result.setItem(0, ItemStack.EMPTY);
        if (left.isEmpty()) return;
        ItemStack out = left.copy();
        int price = 0;
        if (!right.isEmpty()) {
            if (out.isDamageableItem() && out.getItem().isValidRepairItem(left, right)) {
                int step = Math.min(out.getDamageValue(), out.getMaxDamage() / 4);
                if (step <= 0) return;
                int used = 0;
                for (; step > 0 && used < right.getCount(); used++) {
                    out.setDamageValue(out.getDamageValue() - step);
                    price++;
                    step = Math.min(out.getDamageValue(), out.getMaxDamage() / 4);
                }
                repairItemCountCost = used;
            } else if (right.is(out.getItem())) {
                if (out.isDamageableItem()) {
                    int left1 = left.getMaxDamage() - left.getDamageValue(), left2 = right.getMaxDamage() - right.getDamageValue();
                    int damage = Math.max(0, out.getMaxDamage() - (left1 + left2 + out.getMaxDamage() * 12 / 100));
                    if (damage < out.getDamageValue()) { out.setDamageValue(damage); price += 2; }
                }
                var extra = right.getEnchantments();
                for (var holder : extra.keySet()) {
                    int mine = out.getEnchantments().getLevel(holder), theirs = extra.getLevel(holder);
                    // Minecraft skips enchantments that cannot go on the item or that clash with
                    // ones already on it, and weights the price per enchantment; this stub merges
                    // every one and adds its new level.
                    int level = Math.min(holder.value().getMaxLevel(), mine == theirs ? theirs + 1 : Math.max(mine, theirs));
                    if (level != mine) {
                        EnchantmentHelper.updateEnchantments(out, m -> m.set(holder, level));
                        price += level;
                    }
                }
                if (price == 0) return;
            } else return;
        }
        if (itemName != null && !itemName.isBlank() && !itemName.equals(left.getHoverName().getString())) {
            out.set(DataComponents.CUSTOM_NAME, Component.literal(itemName));
            price++;
        } else if (itemName != null && itemName.isBlank() && left.has(DataComponents.CUSTOM_NAME)) {
            out.remove(DataComponents.CUSTOM_NAME);
            price++;
        }
        // Minecraft adds both inputs' prior-work penalty to the cost and refuses survival players
        // at 40 levels; neither happens here.
        if (price <= 0) return;
        cost = price;
        result.setItem(0, out);
    }

    private void take(Player player) {
        if (!player.hasInfiniteMaterials()) player.giveExperienceLevels(-cost);
        ItemStack right = inputs.getItem(1);
        int used = repairItemCountCost;
        inputs.setItem(0, ItemStack.EMPTY);
        if (used > 0 && right.getCount() > used) {
            right.shrink(used);
            inputs.setItem(1, right);
        } else inputs.setItem(1, ItemStack.EMPTY);
        cost = 0;
    }

    @Override public boolean stillValid(Player player) { return true; }

    @Override public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < 2; i++) if (!inputs.getItem(i).isEmpty()) player.getInventory().placeItemBackInInventory(inputs.removeItemNoUpdate(i));
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (!(index < 3 ? moveItemStackTo(stack, 3, slots.size(), true) : moveItemStackTo(stack, 0, 2, false))) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }
}

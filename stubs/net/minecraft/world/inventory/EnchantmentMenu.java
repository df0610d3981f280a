// Stand-in for Minecraft's EnchantmentMenu: fixed costs, first fitting enchantment (host stand-in, see README).
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

public class EnchantmentMenu extends AbstractContainerMenu {
    private static final int[] COSTS = {2, 6, 8};
    private final Container enchantSlots = new SimpleContainer(2) {
        @Override public void setChanged() { super.setChanged(); slotsChanged(this); }
    };
    private final ContainerLevelAccess access;
    public final int[] costs = new int[3];
    public final int[] enchantClue = {-1, -1, -1};
    public final int[] levelClue = {-1, -1, -1};
    private final Holder<?>[] offers = new Holder<?>[3];

    public EnchantmentMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }
    public EnchantmentMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.ENCHANTMENT, id);
        this.access = access;
        addSlot(new Slot(enchantSlots, 0, 15, 47) {
            @Override public int getMaxStackSize() { return 1; }
        });
        addSlot(new Slot(enchantSlots, 1, 35, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(Items.LAPIS_LAZULI); }
        });
        addStandardInventorySlots(inventory, 8, 84);
        for (int i = 0; i < 3; i++) {
            int index = i;
            addDataSlot(new DataSlot() {
                @Override public int get() { return costs[index]; }
                @Override public void set(int value) { costs[index] = value; }
            });
        }
    }

    @Override public void slotsChanged(Container container) {
        if (container != enchantSlots) return;
        ItemStack stack = container.getItem(0);
        for (int i = 0; i < 3; i++) { costs[i] = 0; enchantClue[i] = -1; levelClue[i] = -1; offers[i] = null; }
        if (stack.isEmpty() || !stack.isEnchantable()) return;
        Enchantments.bootstrap();
        access.execute((level, pos) -> {
            var registry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            List<? extends Holder<Enchantment>> fitting = registry.listElements().filter(h -> h.value().canEnchant(stack)).toList();
            if (fitting.isEmpty()) return;
            for (int i = 0; i < 3; i++) {
                Holder<Enchantment> choice = fitting.get(i % fitting.size());
                costs[i] = COSTS[i];
                offers[i] = choice;
                enchantClue[i] = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getId(choice.value());
                levelClue[i] = Math.min(choice.value().getMaxLevel(), i + 1);
            }
        });
    }

    @Override @SuppressWarnings("unchecked")
    public boolean clickMenuButton(Player player, int id) {
        if (id < 0 || id > 2 || offers[id] == null) return false;
        ItemStack stack = enchantSlots.getItem(0);
        ItemStack lapis = enchantSlots.getItem(1);
        int need = id + 1;
        boolean free = player.hasInfiniteMaterials();
        if (stack.isEmpty() || !free && (lapis.getCount() < need || player.experienceLevel < costs[id])) return false;
        Holder<Enchantment> offer = (Holder<Enchantment>) offers[id];
        int enchantLevel = levelClue[id];
        // A book stays a plain book here with a normal enchantment, while Minecraft turns it into
        // an enchanted book with stored enchantments. Only the one offered enchantment is applied,
        // where Minecraft may add several.
        EnchantmentHelper.updateEnchantments(stack, m -> m.set(offer, enchantLevel));
        if (!free) {
            player.giveExperienceLevels(-need);
            lapis.shrink(need);
            if (lapis.isEmpty()) enchantSlots.setItem(1, ItemStack.EMPTY);
        }
        enchantSlots.setChanged();
        return true;
    }

    /**
     * Always true here, while Minecraft checks that the block at the access position is still an
     * enchanting table and that the player is near it.
     */
    @Override public boolean stillValid(Player player) { return true; }

    @Override public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < 2; i++) if (!enchantSlots.getItem(i).isEmpty()) player.getInventory().placeItemBackInInventory(enchantSlots.removeItemNoUpdate(i));
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < 2 ? moveItemStackTo(stack, 2, slots.size(), true)
            : stack.is(Items.LAPIS_LAZULI) ? moveItemStackTo(stack, 1, 2, false)
            : !slots.get(0).hasItem() && moveItemStackTo(stack.split(1), 0, 1, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }
}

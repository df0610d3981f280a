/*
 * A one-slot menu for a pocket stack. The player's main inventory and hotbar sit below, and the
 * offhand is a hidden locked slot. The slot is a SimpleContainer loaded from the pocket's contents
 * and written back through PocketItem.store on every change. sourceSlot holds the pocket's
 * inventory index, or -2 without a source, and is synced as a data slot. Clicks, quick moves and
 * the inventory slots check it so the pocket itself cannot be moved.
 */
package bravonix.oddworks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** One slot backed by the pocket item's stored contents; the pocket itself stays locked in place. */
public final class PocketMenu extends AbstractContainerMenu {
    private final ItemStack source;
    private final InteractionHand hand;
    private final DataSlot sourceSlot = DataSlot.standalone();

    /**
     * Without a stack, sourceSlot is -2, which blocks every click and quick move until a synced
     * value replaces it.
     */
    public PocketMenu(int id, Inventory inv) {
        this(id, inv, ItemStack.EMPTY, InteractionHand.MAIN_HAND);
    }

    public PocketMenu(int id, Inventory inv, ItemStack source, InteractionHand hand) {
        super(Content.POCKET_MENU.get(), id);
        this.source = source;
        this.hand = hand;
        // The off hand maps to Inventory.SLOT_OFFHAND and the main hand to the selected hotbar
        // slot.
        this.sourceSlot.set(source.isEmpty() ? -2 : (hand == InteractionHand.OFF_HAND ? Inventory.SLOT_OFFHAND : inv.getSelectedSlot()));
        addDataSlot(sourceSlot);
        SimpleContainer container = new SimpleContainer(1) {
            @Override
            public void setChanged() {
                super.setChanged();
                // With no source, nothing is saved.
                if (!source.isEmpty()) PocketItem.store(source, getItem(0), inv.player.registryAccess());
            }
        };
        container.setItem(0, source.isEmpty() ? ItemStack.EMPTY : PocketItem.contents(source));
        addSlot(new Slot(container, 0, 80, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // A pocket cannot go inside a pocket.
                return !(stack.getItem() instanceof PocketItem);
            }
        });
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) protectedSlot(inv, col + row * 9 + 9, 8 + col * 18, 68 + row * 18);
        for (int col = 0; col < 9; col++) protectedSlot(inv, col, 8 + col * 18, 126);
        // This is menu index 37: it is off screen and refuses both pickup and placement, and
        // PocketScreen skips drawing it.
        addSlot(new Slot(inv, Inventory.SLOT_OFFHAND, -2000, -2000) {
            @Override
            public boolean mayPickup(Player player) {
                return false;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
    }

    private boolean movable(int inventorySlot) {
        // False for every slot while sourceSlot is -2, and for the slot holding the pocket.
        return sourceSlot.get() != -2 && inventorySlot != sourceSlot.get();
    }

    private void protectedSlot(Inventory inv, int inventorySlot, int x, int y) {
        addSlot(new Slot(inv, inventorySlot, x, y) {
            @Override
            public boolean mayPickup(Player player) {
                return movable(inventorySlot);
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return movable(inventorySlot);
            }
        });
    }

    @Override
    public void clicked(int index, int button, ContainerInput input, Player player) {
        // A swap's button is the inventory index it exchanges with, so a swap against the pocket's
        // own slot is refused.
        if (sourceSlot.get() == -2 || (input == ContainerInput.SWAP && button == sourceSlot.get())) return;
        // Index 0, the pocket slot, skips this check; out-of-range indices go to the base class
        // unchanged.
        if (index > 0 && index < slots.size() && !movable(slots.get(index).getContainerSlot())) return;
        super.clicked(index, button, input, player);
    }

    @Override
    public boolean stillValid(Player player) {
        // An identity check: the menu stays valid only while that exact stack object is in the
        // hand.
        return source.isEmpty() || player.getItemInHand(hand) == source;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size() || sourceSlot.get() == -2) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem(), original = stack.copy();
        if (index == 0) {
            // From the pocket slot, items go to indices 1 to 36, filled from the end. From the
            // inventory, they go only into slot 0, and only if it accepts them.
            if (!moveItemStackTo(stack, 1, 37, true)) return ItemStack.EMPTY;
        } else if (!slots.getFirst().mayPlace(stack) || !moveItemStackTo(stack, 0, 1, false))
            return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }
}

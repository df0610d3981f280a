package bravonix.oddworks;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Bottler menu: glass bottles in slot 0, phials out of slot 1, and the stored experience. */
public final class BottlerMenu extends AbstractContainerMenu {
    /**
     * This is the machine itself on the server and an empty two-slot container on the client.
     */
    private final Container storage;
    /** Stored experience in mB: read live from the tank on the server, the synced copy on the client. */
    private final DataSlot fluid;

    public BottlerMenu(int id, Inventory inventory) {
        // The client builds the menu over an empty two-slot container and a standalone value.
        this(id, inventory, new SimpleContainer(2), null);
    }

    /**
     * The machine serves both as the slot container and as the fluid source.
     */
    public BottlerMenu(int id, Inventory inventory, XpMachineEntity machine) {
        this(id, inventory, machine, machine);
    }

    private BottlerMenu(int id, Inventory inventory, Container storage, XpMachineEntity machine) {
        super(Content.BOTTLER_MENU.get(), id);
        this.storage = storage;
        addSlot(new Slot(storage, 0, 30, 34) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.is(Items.GLASS_BOTTLE); }
        });
        addSlot(new Slot(storage, 1, 130, 34) {
            // Players can take phials out of the output slot but never put anything into it.
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });
        // The player's slots start at index 2, so they must stay after the two machine slots for
        // quickMoveStack's index test to hold.
        addStandardInventorySlots(inventory, 8, 112);
        fluid = machine == null ? DataSlot.standalone() : new DataSlot() {
            @Override public int get() { return machine.fluid.getAmountAsInt(0); }
            // Set is ignored: the server value always comes from the tank.
            @Override public void set(int value) { }
        };
        addDataSlot(fluid);
    }

    public int fluidAmount() { return fluid.get(); }

    /** The key suffix of oddworks.machine.state.*; checked in the order bottle() fails. */
    public String status() {
        ItemStack output = storage.getItem(1);
        // The output is full when it holds anything other than phials, or a full stack of phials.
        if (!output.isEmpty() && (!output.is((Item) Content.MEMORY_PHIAL.get()) || output.getCount() >= output.getMaxStackSize())) return "output_full";
        if (!storage.getItem(0).is(Items.GLASS_BOTTLE)) return "need_bottle";
        // One phial costs 7 points at 20 mB each, 140 mB.
        if (fluidAmount() < XpPoints.PHIAL_POINTS * XpPoints.MB_PER_POINT) return "need_xp";
        return "bottling";
    }

    @Override public boolean stillValid(Player player) { return storage.stillValid(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Slots 0 and 1 are the machine's; every index from 2 up is a player inventory slot.
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < 2) {
            // With reverse true, the stack fills the player inventory from its last slot backward.
            if (!moveItemStackTo(stack, 2, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!stack.is(Items.GLASS_BOTTLE) || !moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack);
        // A non-empty result tells the vanilla shift-click loop to try again; EMPTY stops it.
        return original;
    }
}

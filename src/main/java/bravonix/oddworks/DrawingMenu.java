/*
 * A drawing menu with a pattern-sheet input, an output slot and the player inventory. It edits a
 * 64-bit pattern stored on a SurfaceEntity. On the server the pattern is read from the table and
 * sent as four 16-bit data slots; on the client, where the container is plain, the slots fill bits
 * and pattern() rebuilds the value. Button ids 0 to 67 change the pattern or prepare the sheet, on
 * the server only.
 */
package bravonix.oddworks;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class DrawingMenu extends AbstractContainerMenu {
    private final Container container;
    private final SurfaceEntity table;
    /**
     * The client's copy of the four 16-bit parts of the pattern.
     */
    private final int[] bits = new int[4];

    public DrawingMenu(int id, Inventory inventory) {
        // The client side uses a plain 9-slot container, so table is null and the pattern comes
        // from bits.
        this(id, inventory, new SimpleContainer(9));
    }

    public DrawingMenu(int id, Inventory inventory, Container container) {
        super(Content.DRAWING_MENU.get(), id);
        this.container = container;
        this.table = container instanceof SurfaceEntity surface ? surface : null;
        addSlot(new Slot(container, 0, 20, 42) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Only pattern sheets without a pattern yet.
                return stack.is(Content.PAINT_TOOLS.get("pattern_sheet").get())
                    && !StackData.read(stack).contains("pattern");
            }
        });
        // Output slot: items can only be taken out, never placed in.
        addSlot(new Slot(container, 1, 62, 42) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });
        // The player slots become menu indexes 2 to 37, the range quickMoveStack uses.
        addStandardInventorySlots(inventory, 30, 142);
        for (int i = 0; i < 4; i++) {
            final int index = i;
            addDataSlot(new DataSlot() {
                @Override
                public int get() {
                    // Part index holds bits index*16 to index*16+15; for example, index 2 sends
                    // bits 32 to 47.
                    return table == null ? bits[index] : (int)(table.pattern >> index * 16) & 0xFFFF;
                }

                @Override
                public void set(int value) {
                    bits[index] = value & 0xFFFF;
                }
            });
        }
    }

    public long pattern() {
        if (table != null) return table.pattern;
        long value = 0;
        // The cast to long comes before the shift so that high parts keep their bits; bits[3] =
        // 0x8000 sets bit 63.
        for (int i = 0; i < 4; i++) value |= (long)bits[i] << i * 16;
        return value;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Buttons 0–63 flip one cell, 64 clears, 65 fills, 66 rotates and 67 prepares; with no
        // table (the client side) nothing happens.
        if (table == null || !stillValid(player) || button < 0 || button > 67) return false;
        if (button < 64) {
            table.pattern ^= 1L << button;
        } else if (button == 64) {
            table.pattern = 0;
        } else if (button == 65) {
            table.pattern = -1L;
        } else if (button == 66) {
            table.pattern = PatternGrid.rotate(table.pattern);
        } else if (!table.prepare(player)) {
            return false;
        }
        // Marking the table changed and broadcasting sends the new parts to the clients.
        table.setChanged();
        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stored = slot.getItem();
        ItemStack original = stored.copy();
        // Stacks from the two menu slots go to the player slots, last slot first; player stacks go
        // only to the input, if it accepts them.
        if (index < 2) {
            if (!moveItemStackTo(stored, 2, 38, true)) return ItemStack.EMPTY;
        } else if (!slots.get(0).mayPlace(stored) || !moveItemStackTo(stored, 0, 1, false)) {
            return ItemStack.EMPTY;
        }
        if (stored.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stored);
        return original;
    }
}

/*
 * Backs the shared nine-slot machine screen for workshop, arcane, surface and XP machine block
 * entities. On the server the menu wraps the block entity itself and computes a kind, a status and
 * readings live from its contents, power and surroundings. Eleven data slots carry these to the
 * client, where the menu wraps a plain nine-slot container and reads the values back from the
 * received array. The kind decides which slots take which items, both for direct placement and for
 * shift-click routing. Player inventory slots follow the nine machine slots, so machine slots are
 * indices 0 to 8.
 */
package bravonix.oddworks;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

public final class MachineMenu extends AbstractContainerMenu {
    private final Container storage;
    public enum Kind { BREAKER, PLACER, DROPPER, CANNON, REPAIR, RUNES, MIXER, COLLECTOR }
    public enum Status { READY, NEED_ITEM, OUTPUT_FULL, NEED_POWER, NEED_XP, NEED_MATERIAL, NEED_CAN, NEED_MILK, NEED_DYES, NEED_BLOCKS, FRONT_BLOCKED, UNLOADED, COLLECTING, CHECK_RECIPE, NEED_PULSE }
    /**
     * Client copy of the synced values: 0 kind, 1 status, 2 stored liquid, 3 launch speed or
     * offer, 4 redstone, and 5 to 10 side modes in Direction order.
     */
    private final int[] received = new int[11];

    public MachineMenu(int id, Inventory inventory) {
        // Client-side constructor: with a plain container, every value is read from the received
        // array instead of being computed.
        this(id, inventory, new SimpleContainer(9));
    }

    public MachineMenu(int id, Inventory inventory, Container storage) {
        super(Content.MACHINE_MENU.get(), id);
        this.storage = storage;
        for (int i = 0; i < 9; ++i) {
            int index = i;
            addSlot(new Slot(storage, i, 8 + i * 18, 40) {
                // Placement is filtered by the current kind, which on the client comes from synced
                // data; until that data arrives, received[0] is 0 and reads as BREAKER.
                @Override public boolean mayPlace(ItemStack stack) { return accepts(index, stack); }
            });
        }
        addStandardInventorySlots(inventory, 8, 122);
        for (var i = 0; i < received.length; ++i) {
            var part = i;
            addDataSlot(new DataSlot() {
                // The block entity check is what separates server from client here: the server
                // computes the value on each read, and the client returns whatever set stored.
                @Override public int get() { return storage instanceof BaseContainerBlockEntity ? serverValue(part) : received[part]; }
                @Override public void set(int value) { received[part] = value; }
            });
        }
    }

    private Kind serverKind() {
        // Maps by ordinal, so WorkshopBlock.Kind must list its kinds in the same order as the
        // leading entries of Kind.
        if (storage instanceof WorkshopEntity workshop) return Kind.values()[workshop.kind().ordinal()];
        if (storage instanceof ArcaneEntity arcane) return arcane.enchanting() ? Kind.RUNES : Kind.REPAIR;
        if (storage instanceof SurfaceEntity) return Kind.MIXER;
        // Any other block entity, such as an XP machine, shows as a collector.
        return Kind.COLLECTOR;
    }

    private int serverValue(int index) {
        if (index == 0) return serverKind().ordinal();
        if (index == 1) return serverStatus().ordinal();
        if (index == 2) return storage instanceof XpMachineEntity xp ? xp.fluid.getAmountAsInt(0) : storage instanceof ArcaneEntity arcane ? arcane.fluid.getAmountAsInt(0) : 0;
        // Launch speed is sent as tenths rounded to an int, e.g. 1.25 becomes 13 and the screen
        // shows 1.3.
        if (index == 3) return storage instanceof WorkshopEntity workshop ? (int) Math.round(workshop.launchSpeed() * 10) : storage instanceof ArcaneEntity arcane ? arcane.offer() : 0;
        if (index == 4) return powered() ? 1 : 0;
        // Indices 5 to 10 map to Direction values 0 to 5, e.g. index 10 is EAST.
        return storage instanceof XpMachineEntity xp ? xp.sideMode(Direction.values()[index - 5]) : 0;
    }

    private boolean powered() {
        // The cast holds only on the server: this is reached through serverValue and serverStatus,
        // which run only when storage is a block entity.
        BaseContainerBlockEntity entity = (BaseContainerBlockEntity) storage;
        return entity.getLevel() != null && entity.getLevel().hasNeighborSignal(entity.getBlockPos());
    }

    private Status serverStatus() {
        Kind kind = serverKind();
        if (kind == Kind.COLLECTOR) return Status.COLLECTING;
        if (kind == Kind.MIXER) {
            // Slot 8 must be empty and slot 7 must be empty or hold fewer than 16 buckets, e.g. 15
            // empty buckets still pass but 16 report OUTPUT_FULL.
            if (!storage.getItem(8).isEmpty() || !(storage.getItem(7).isEmpty() || storage.getItem(7).is(Items.BUCKET) && storage.getItem(7).getCount() < 16)) return Status.OUTPUT_FULL;
            if (!storage.getItem(0).is(Content.SURFACES.get("pigment_can").get().asItem())) return Status.NEED_CAN;
            if (!storage.getItem(1).is(Items.MILK_BUCKET)) return Status.NEED_MILK;
            // Any one dye in slots 2 to 6 is enough.
            if (IntStream.range(2, 7).noneMatch(i -> storage.getItem(i).has(DataComponents.DYE))) return Status.NEED_DYES;
            return powered() ? Status.READY : Status.NEED_POWER;
        }
        if (kind == Kind.REPAIR || kind == Kind.RUNES) {
            if (!storage.getItem(2).isEmpty()) return Status.OUTPUT_FULL;
            if (storage.getItem(0).isEmpty()) return Status.NEED_ITEM;
            // Runes accept only lapis as material, while repair accepts any non-empty item in slot
            // 1.
            if (storage.getItem(1).isEmpty() || kind == Kind.RUNES && !storage.getItem(1).is(Items.LAPIS_LAZULI)) return Status.NEED_MATERIAL;
            // Checks run output first, then inputs, then XP, then power, so the status names the
            // earliest unmet need.
            if (((ArcaneEntity) storage).fluid.getAmountAsInt(0) == 0) return Status.NEED_XP;
            return powered() ? Status.CHECK_RECIPE : Status.NEED_POWER;
        }
        WorkshopEntity workshop = (WorkshopEntity) storage;
        Level level = workshop.getLevel();
        BlockPos front = workshop.getBlockPos().relative(workshop.facing());
        // An unloaded front chunk is reported before any kind-specific check, so no block state is
        // read there.
        if (!level.hasChunkAt(front)) return Status.UNLOADED;
        if (kind == Kind.PLACER) {
            if (IntStream.range(0, 9).noneMatch(i -> storage.getItem(i).getItem() instanceof BlockItem)) return Status.NEED_BLOCKS;
            if (!level.getBlockState(front).canBeReplaced()) return Status.FRONT_BLOCKED;
        } else if (kind == Kind.BREAKER) {
            if (level.getBlockState(front).isAir()) return Status.FRONT_BLOCKED;
        } else if (storage.isEmpty()) return Status.NEED_ITEM;
        // Once the workshop checks pass, a present redstone signal reports NEED_PULSE and no
        // signal reports READY.
        return powered() ? Status.NEED_PULSE : Status.READY;
    }

    private boolean accepts(int slot, ItemStack stack) {
        return switch (kind()) {
            // Breakers take an item only in slot 0 and placers take block items in any slot, while
            // dropper, cannon and collector accept anything anywhere.
            case BREAKER -> slot == 0;
            case PLACER -> stack.getItem() instanceof BlockItem;
            // Repair slot 2 takes nothing from the player.
            case REPAIR -> slot < 2;
            case RUNES -> slot == 0 || slot == 1 && stack.is(Items.LAPIS_LAZULI);
            // Mixer slots 7 and 8 take nothing from the player.
            case MIXER -> slot == 0 && stack.is(Content.SURFACES.get("pigment_can").get().asItem()) || slot == 1 && stack.is(Items.MILK_BUCKET) || slot >= 2 && slot <= 6 && stack.has(DataComponents.DYE);
            default -> true;
        };
    }

    /**
     * Clamping keeps an out-of-range synced value from throwing, e.g. a received 99 reads as the
     * last Kind.
     */
    public Kind kind() { return Kind.values()[Math.clamp(storage instanceof BaseContainerBlockEntity ? serverValue(0) : received[0], 0, Kind.values().length - 1)]; }
    public Status status() { return Status.values()[Math.clamp(storage instanceof BaseContainerBlockEntity ? serverValue(1) : received[1], 0, Status.values().length - 1)]; }
    public int value(int index) { return storage instanceof BaseContainerBlockEntity ? serverValue(index) : received[index]; }
    @Override public boolean stillValid(Player player) { return storage.stillValid(player); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < 9) {
            // Machine slots empty into the player inventory, filling from its end first.
            if (!moveItemStackTo(stack, 9, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            int target = -1;
            // Mixer items go to their own slot, and dyes may go anywhere from 2 to 6; anything
            // else gets -1, and the mixer refuses it below.
            if (kind() == Kind.MIXER) target = stack.is(Content.SURFACES.get("pigment_can").get().asItem()) ? 0 : stack.is(Items.MILK_BUCKET) ? 1 : stack.has(DataComponents.DYE) ? 2 : -1;
            else if (kind() == Kind.RUNES) target = stack.is(Items.LAPIS_LAZULI) ? 1 : 0;
            else if (kind() == Kind.REPAIR) target = storage.getItem(0).isEmpty() ? 0 : 1;
            else if (kind() == Kind.BREAKER) target = 0;
            if (target >= 0) {
                // The end bound is exclusive, so target 2 spans slots 2 to 6 and any other target
                // is that one slot.
                if (!moveItemStackTo(stack, target, target == 2 ? 7 : target + 1, false)) return ItemStack.EMPTY;
            }
            else if (kind() == Kind.MIXER || !moveItemStackTo(stack, 0, 9, false)) return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack);
        // Returning the unchanged copy signals a move, while EMPTY tells the caller that nothing
        // moved.
        return original;
    }
}

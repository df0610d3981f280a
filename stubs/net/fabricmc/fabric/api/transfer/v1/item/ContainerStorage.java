// Stand-in for Fabric API's ContainerStorage (host stand-in, see README): one transactional view per slot of a
// container, following a WorldlyContainer's face rules when a side is given.
package net.fabricmc.fabric.api.transfer.v1.item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public final class ContainerStorage implements Storage<ItemVariant> {
    private final Container container;
    private final WorldlyContainer sided;
    private final Direction side;
    private final List<StorageView<ItemVariant>> slots = new ArrayList<>();

    private ContainerStorage(Container container, Direction side) {
        this.container = container;
        this.side = side;
        this.sided = side != null && container instanceof WorldlyContainer worldly ? worldly : null;
        if (sided != null) for (int slot : sided.getSlotsForFace(side)) slots.add(new Slot(slot));
        else for (int slot = 0; slot < container.getContainerSize(); slot++) slots.add(new Slot(slot));
    }

    public static ContainerStorage of(Container container, Direction side) { return new ContainerStorage(container, side); }

    /**
     * Insert fills slots that already hold an item first, then empty slots, so an item tops up a
     * partial stack before it starts a new one.
     */
    @Override public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        long inserted = 0;
        for (int pass = 0; pass < 2; pass++)
            for (StorageView<ItemVariant> view : slots)
                if (inserted < maxAmount && container.getItem(((Slot) view).index).isEmpty() == (pass == 1))
                    inserted += ((Slot) view).insert(resource, maxAmount - inserted, transaction);
        return inserted;
    }

    @Override public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
        long extracted = 0;
        for (StorageView<ItemVariant> view : slots) if (extracted < maxAmount) extracted += view.extract(resource, maxAmount - extracted, transaction);
        return extracted;
    }

    @Override public Iterator<StorageView<ItemVariant>> iterator() { return slots.iterator(); }

    private final class Slot extends SnapshotParticipant<ItemStack> implements SingleSlotStorage<ItemVariant> {
        final int index;

        Slot(int index) { this.index = index; }

        @Override public long insert(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            ItemStack current = container.getItem(index), one = resource.toStack(1);
            if (resource.isBlank() || maxAmount <= 0 || !current.isEmpty() && !resource.matches(current) || !container.canPlaceItem(index, one)
                    || sided != null && !sided.canPlaceItemThroughFace(index, one, side)) return 0;
            long inserted = Math.min(maxAmount, Math.min(container.getMaxStackSize(), one.getMaxStackSize()) - current.getCount());
            if (inserted <= 0) return 0;
            updateSnapshots(transaction);
            container.setItem(index, resource.toStack(current.getCount() + (int) inserted));
            return inserted;
        }

        @Override public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            ItemStack current = container.getItem(index);
            if (current.isEmpty() || maxAmount <= 0 || !resource.matches(current) || sided != null && !sided.canTakeItemThroughFace(index, current, side)) return 0;
            int extracted = (int) Math.min(maxAmount, current.getCount());
            updateSnapshots(transaction);
            container.setItem(index, current.getCount() == extracted ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - extracted));
            return extracted;
        }

        @Override public boolean isResourceBlank() { return container.getItem(index).isEmpty(); }
        @Override public ItemVariant getResource() { return ItemVariant.of(container.getItem(index)); }
        @Override public long getAmount() { return container.getItem(index).getCount(); }
        /**
         * The capacity is only the container's limit. Fabric's slot view also caps it at the
         * item's own max stack size. Insert here does apply both limits.
         */
        @Override public long getCapacity() { return container.getMaxStackSize(); }
        @Override protected ItemStack createSnapshot() { return container.getItem(index).copy(); }
        @Override protected void readSnapshot(ItemStack snapshot) { container.setItem(index, snapshot); }
        @Override protected void onFinalCommit() { container.setChanged(); }
    }
}

// Stand-in for Fabric API's FilteringStorage (host stand-in, see README).
package net.fabricmc.fabric.api.transfer.v1.storage.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class FilteringStorage<T> implements Storage<T> {
    protected final Storage<T> backingStorage;

    public FilteringStorage(Storage<T> backingStorage) { this.backingStorage = backingStorage; }

    protected boolean canInsert(T resource) { return true; }

    protected boolean canExtract(T resource) { return true; }

    @Override public boolean supportsInsertion() { return backingStorage.supportsInsertion(); }
    @Override public boolean supportsExtraction() { return backingStorage.supportsExtraction(); }

    @Override public long insert(T resource, long maxAmount, TransactionContext transaction) {
        return canInsert(resource) ? backingStorage.insert(resource, maxAmount, transaction) : 0;
    }

    @Override public long extract(T resource, long maxAmount, TransactionContext transaction) {
        return canExtract(resource) ? backingStorage.extract(resource, maxAmount, transaction) : 0;
    }

    @Override public Iterator<StorageView<T>> iterator() {
        List<StorageView<T>> views = new ArrayList<>();
        for (StorageView<T> view : backingStorage) views.add(new StorageView<>() {
            @Override public long extract(T resource, long maxAmount, TransactionContext transaction) {
                return canExtract(resource) ? view.extract(resource, maxAmount, transaction) : 0;
            }
            @Override public boolean isResourceBlank() { return view.isResourceBlank(); }
            @Override public T getResource() { return view.getResource(); }
            @Override public long getAmount() { return view.getAmount(); }
            @Override public long getCapacity() { return view.getCapacity(); }
        });
        return views.iterator();
    }
}

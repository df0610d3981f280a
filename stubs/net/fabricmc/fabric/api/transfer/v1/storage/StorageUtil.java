// Stand-in for Fabric API's StorageUtil (host stand-in, see README).
package net.fabricmc.fabric.api.transfer.v1.storage;

import java.util.function.Predicate;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public final class StorageUtil {
    public static <T> long move(Storage<T> from, Storage<T> to, Predicate<T> filter, long maxAmount, TransactionContext transaction) {
        // A negative maxAmount gives 0 here, whereas Fabric's move rejects it with an exception.
        if (from == null || to == null || !from.supportsExtraction() || !to.supportsInsertion() || maxAmount <= 0) return 0;
        long moved = 0;
        try (Transaction outer = Transaction.openNested(transaction)) {
            for (StorageView<T> view : from) {
                if (view.isResourceBlank() || !filter.test(view.getResource())) continue;
                T resource = view.getResource();
                long available;
                try (Transaction test = outer.openNested()) {
                    available = view.extract(resource, maxAmount - moved, test);
                }
                try (Transaction step = outer.openNested()) {
                    long accepted = to.insert(resource, available, step);
                    if (accepted > 0 && view.extract(resource, accepted, step) == accepted) {
                        moved += accepted;
                        step.commit();
                    }
                }
                if (moved >= maxAmount) break;
            }
            outer.commit();
        }
        return moved;
    }

    private StorageUtil() {}
}

// Stand-in for Fabric API's Transaction (host stand-in, see README): a stack of open transactions on one thread;
// close callbacks run innermost first, outer close callbacks after the outermost one has closed.
package net.fabricmc.fabric.api.transfer.v1.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<List<Transaction>> STACK = ThreadLocal.withInitial(ArrayList::new);
    private final List<Transaction> stack;
    private final int depth;
    private final List<CloseCallback> callbacks = new ArrayList<>();
    private final List<OuterCloseCallback> outerCallbacks;
    private boolean open = true;

    private Transaction(List<Transaction> stack, List<OuterCloseCallback> outerCallbacks) {
        this.stack = stack;
        this.depth = stack.size();
        this.outerCallbacks = outerCallbacks;
        stack.add(this);
    }

    public static Transaction openOuter() {
        if (isOpen()) throw new IllegalStateException("A transaction is already open on this thread");
        return new Transaction(STACK.get(), new ArrayList<>());
    }

    public static Transaction openNested(TransactionContext parent) { return parent == null ? openOuter() : parent.openNested(); }

    public static boolean isOpen() { return !STACK.get().isEmpty(); }

    private void checkInnermost() {
        if (!open || stack.getLast() != this) throw new IllegalStateException("Transaction is closed or not the innermost one");
    }

    @Override public Transaction openNested() {
        checkInnermost();
        return new Transaction(stack, outerCallbacks);
    }

    @Override public int nestingDepth() { return depth; }

    @Override public Transaction getOpenTransaction(int depth) {
        if (depth < 0 || depth >= stack.size()) throw new IndexOutOfBoundsException(depth);
        return stack.get(depth);
    }

    @Override public void addCloseCallback(CloseCallback callback) {
        if (!open) throw new IllegalStateException("Transaction is closed");
        callbacks.add(callback);
    }

    @Override public void addOuterCloseCallback(OuterCloseCallback callback) {
        if (!open) throw new IllegalStateException("Transaction is closed");
        outerCallbacks.add(callback);
    }

    public void commit() { close(Result.COMMITTED); }

    public void abort() { close(Result.ABORTED); }

    @Override public void close() { if (open) close(Result.ABORTED); }

    private void close(Result result) {
        checkInnermost();
        // A callback that throws stops this loop, so later callbacks are skipped and the
        // transaction stays open on the stack. Fabric runs every callback, closes, then rethrows.
        // This stub also never checks which thread is using a transaction.
        for (int i = callbacks.size() - 1; i >= 0; i--) callbacks.get(i).onClose(this, result);
        open = false;
        stack.removeLast();
        if (depth == 0) for (int i = 0; i < outerCallbacks.size(); i++) outerCallbacks.get(i).afterOuterClose(result);
    }
}

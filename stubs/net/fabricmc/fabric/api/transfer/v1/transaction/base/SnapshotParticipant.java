// Stand-in for Fabric API's SnapshotParticipant (host stand-in, see README): one snapshot per nesting depth,
// restored on abort, handed to the parent on a nested commit, onFinalCommit after the outermost commit.
package net.fabricmc.fabric.api.transfer.v1.transaction.base;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public abstract class SnapshotParticipant<T> implements TransactionContext.CloseCallback, TransactionContext.OuterCloseCallback {
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void readSnapshot(T snapshot);

    protected void onFinalCommit() {}

    public void updateSnapshots(TransactionContext transaction) {
        int depth = transaction.nestingDepth();
        while (snapshots.size() <= depth) snapshots.add(null);
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, createSnapshot());
            transaction.addCloseCallback(this);
        }
    }

    @Override public void onClose(TransactionContext transaction, TransactionContext.Result result) {
        int depth = transaction.nestingDepth();
        // A snapshot that is restored or dropped is simply discarded. Fabric's class also hands it
        // to a releaseSnapshot hook, which this stub lacks.
        T snapshot = snapshots.set(depth, null);
        if (result.wasAborted()) readSnapshot(snapshot);
        else if (depth == 0) transaction.addOuterCloseCallback(this);
        else if (snapshots.get(depth - 1) == null) {
            snapshots.set(depth - 1, snapshot);
            transaction.getOpenTransaction(depth - 1).addCloseCallback(this);
        }
    }

    @Override public void afterOuterClose(TransactionContext.Result result) { onFinalCommit(); }
}

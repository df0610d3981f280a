// Stand-in for Fabric API's ContainerItemContext (host stand-in, see README): the stack in a player's hand; exchanged
// items replace it, and leftovers go to the inventory when the outermost transaction commits.
package net.fabricmc.fabric.api.transfer.v1.context;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.fabricmc.fabric.api.transfer.v1.transaction.base.SnapshotParticipant;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ContainerItemContext {
    private final Player player;
    private final InteractionHand hand;
    private final List<ItemStack> given = new ArrayList<>();
    private final SnapshotParticipant<Object[]> participant = new SnapshotParticipant<>() {
        @Override protected Object[] createSnapshot() { return new Object[] {player.getItemInHand(hand).copy(), given.size()}; }

        @Override protected void readSnapshot(Object[] snapshot) {
            player.setItemInHand(hand, (ItemStack) snapshot[0]);
            while (given.size() > (int) snapshot[1]) given.removeLast();
        }

        @Override protected void onFinalCommit() {
            for (ItemStack stack : given) if (!player.getInventory().add(stack)) player.drop(stack, false);
            given.clear();
        }
    };

    private ContainerItemContext(Player player, InteractionHand hand) {
        this.player = player;
        this.hand = hand;
    }

    public static ContainerItemContext forPlayerInteraction(Player player, InteractionHand hand) { return new ContainerItemContext(player, hand); }

    public <A> A find(ItemApiLookup<A, ContainerItemContext> lookup) { return lookup.find(player.getItemInHand(hand), this); }

    public long exchange(ItemVariant newVariant, long maxAmount, TransactionContext transaction) {
        ItemStack held = player.getItemInHand(hand);
        int count = (int) Math.min(maxAmount, held.getCount());
        if (count <= 0) return 0;
        participant.updateSnapshots(transaction);
        if (count == held.getCount()) player.setItemInHand(hand, newVariant.toStack(count));
        else {
            player.setItemInHand(hand, held.copyWithCount(held.getCount() - count));
            given.add(newVariant.toStack(count));
        }
        return count;
    }
}

// Stand-in for Fabric API's FluidStorage (host stand-in, see README): block lookup by side; the item lookup knows
// buckets (an empty bucket takes one bucket of a fluid that has a bucket item, a filled one gives its fluid).
package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Iterator;
import java.util.List;
import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.lookup.v1.item.ItemApiLookup;
import net.fabricmc.fabric.api.transfer.v1.context.ContainerItemContext;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageView;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleSlotStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStorage {
    private static final long BUCKET = 81000;
    public static final BlockApiLookup<Storage<FluidVariant>, Direction> SIDED = new BlockApiLookup<>();
    public static final ItemApiLookup<Storage<FluidVariant>, ContainerItemContext> ITEM = new ItemApiLookup<>();

    static {
        // Only buckets get a storage here. Fabric API's item lookup also covers other fluid
        // containers, such as water bottles.
        ITEM.registerFallback((stack, context) -> {
            if (stack.is(Items.BUCKET)) return new Bucket(Fluids.EMPTY, context);
            for (Fluid fluid : BuiltInRegistries.FLUID)
                if (fluid != Fluids.EMPTY && fluid.getBucket() == stack.getItem() && fluid.isSource(fluid.defaultFluidState())) return new Bucket(fluid, context);
            return null;
        });
    }

    private record Bucket(Fluid fluid, ContainerItemContext context) implements SingleSlotStorage<FluidVariant> {
        @Override public long insert(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            if (fluid != Fluids.EMPTY || resource.isBlank() || maxAmount < BUCKET) return 0;
            ItemStack filled = new ItemStack(resource.getFluid().getBucket());
            return !filled.isEmpty() && context.exchange(ItemVariant.of(filled), 1, transaction) == 1 ? BUCKET : 0;
        }

        @Override public long extract(FluidVariant resource, long maxAmount, TransactionContext transaction) {
            if (fluid == Fluids.EMPTY || resource.getFluid() != fluid || maxAmount < BUCKET) return 0;
            return context.exchange(ItemVariant.of(new ItemStack(Items.BUCKET)), 1, transaction) == 1 ? BUCKET : 0;
        }

        @Override public Iterator<StorageView<FluidVariant>> iterator() { return fluid == Fluids.EMPTY ? List.<StorageView<FluidVariant>>of().iterator() : SingleSlotStorage.super.iterator(); }
        @Override public boolean isResourceBlank() { return fluid == Fluids.EMPTY; }
        @Override public FluidVariant getResource() { return FluidVariant.of(fluid); }
        @Override public long getAmount() { return fluid == Fluids.EMPTY ? 0 : BUCKET; }
        @Override public long getCapacity() { return BUCKET; }
    }

    private FluidStorage() {}
}

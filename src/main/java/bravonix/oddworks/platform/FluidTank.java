/*
 * Adapts Fabric's single-variant fluid storage, which counts in droplets, to an integer
 * millibucket API with one slot at index 0. Capacity is fixed in millibuckets and converted at 81
 * droplets each. Insert and extract are limited to whole millibuckets, so an amount that starts as
 * a multiple of 81 stays one. The committed field tracks the last committed contents, and both
 * onFinalCommit and restore pass the previous contents to onContentsChanged.
 */
package bravonix.oddworks.platform;

import java.util.List;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.base.SingleVariantStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

/// Millibucket transfer storage over Fabric's droplet-denominated variant transaction.
public class FluidTank extends SingleVariantStorage<FluidVariant> {
	/**
	 * At 81 droplets per millibucket, 1000 mB is 81000 droplets, one Fabric bucket.
	 */
	public static final long DROPLETS_PER_MB = 81L;

	private final int capacityMb;
	/**
	 * Contents as of the last commit or restore, handed to onContentsChanged as the before state.
	 */
	private StoredFluid committed = StoredFluid.EMPTY;

	public FluidTank(int slots, int capacityMb) {
		// E.g. new FluidTank(2, 1000) or a capacity of 0 throws.
		if (slots != 1 || capacityMb <= 0) throw new IllegalArgumentException("Oddworks tanks have one positive-capacity chamber");
		this.capacityMb = capacityMb;
	}

	//#region SingleVariantStorage

	@Override
	protected FluidVariant getBlankVariant() {
		return FluidVariant.blank();
	}

	@Override
	protected long getCapacity(FluidVariant variant) {
		// Every variant gets the same capacity; the multiplication is done in long, e.g. 4000 mB
		// gives 324000 droplets.
		return capacityMb * DROPLETS_PER_MB;
	}

	public boolean isValid(int slot, ResourceFluid variant) {
		return slot == 0 && !variant.isEmpty();
	}

	@Override
	protected boolean canInsert(FluidVariant variant) {
		// Blank fluid is refused; any other fluid can be inserted.
		return isValid(0, new ResourceFluid(variant));
	}

	@Override
	protected void onFinalCommit() {
		StoredFluid before = committed;
		// Fabric has already updated variant and amount when this runs after an outermost commit.
		committed = new StoredFluid(variant, amount);
		onContentsChanged(0, before);
	}

	//#endregion

	//#region Slot-indexed millibucket API

	protected void onContentsChanged(int slot, StoredFluid before) {
	}

	public int getAmountAsInt(int slot) {
		checkIndex(slot);
		// Integer division drops any partial millibucket, e.g. 200 droplets report as 2 mB.
		return (int) (amount / DROPLETS_PER_MB);
	}

	public ResourceFluid getResource(int slot) {
		checkIndex(slot);
		return new ResourceFluid(variant);
	}

	public int getCapacityAsInt(int slot) {
		checkIndex(slot);
		return capacityMb;
	}

	public List<StoredFluid> copyToList() {
		return List.of(new StoredFluid(variant, amount));
	}

	public void set(int slot, ResourceFluid resource, int amountMb) {
		checkIndex(slot);
		// A negative amount becomes empty, and restore clamps the rest to capacity.
		restore(new StoredFluid(resource.variant(), Math.max(0L, amountMb) * DROPLETS_PER_MB), capacityMb);
	}

	/// Replace the contents outside any transaction, clamped to both this tank's and the given capacity.
	public void restore(StoredFluid fluid, int savedCapacityMb) {
		StoredFluid before = new StoredFluid(variant, amount);
		// Clamped to the smaller of both capacities, e.g. 5000 mB saved with capacity 8000 into a
		// 4000 mB tank keeps 4000 mB, which is 324000 droplets.
		amount = fluid.isEmpty() ? 0L : Math.min(fluid.droplets(), Math.min(capacityMb, savedCapacityMb) * DROPLETS_PER_MB);
		// A zero amount always leaves the variant blank, so an empty tank never carries a fluid
		// type.
		variant = amount == 0L ? FluidVariant.blank() : fluid.variant();
		committed = new StoredFluid(variant, amount);
		onContentsChanged(0, before);
	}

	public int insert(ResourceFluid variant, int millibuckets, TransactionContext transaction) {
		if (variant.isEmpty() || millibuckets <= 0) return 0;
		// Free space is rounded down to whole millibuckets, e.g. 324000 capacity with 200 stored
		// leaves 323800, which becomes 323757 droplets (3997 mB).
		long wholeCapacity = ((getCapacity(variant.variant()) - amount) / DROPLETS_PER_MB) * DROPLETS_PER_MB;
		// The request is multiplied in long, so large millibucket counts do not overflow before
		// the capacity cap applies.
		return (int) (super.insert(variant.variant(), Math.min(millibuckets * DROPLETS_PER_MB, wholeCapacity), transaction) / DROPLETS_PER_MB);
	}

	public int extract(ResourceFluid variant, int millibuckets, TransactionContext transaction) {
		if (variant.isEmpty() || millibuckets <= 0) return 0;
		// Only whole stored millibuckets can be taken, so a partial remainder stays in the tank.
		long wholeAmount = (amount / DROPLETS_PER_MB) * DROPLETS_PER_MB;
		return (int) (super.extract(variant.variant(), Math.min(millibuckets * DROPLETS_PER_MB, wholeAmount), transaction) / DROPLETS_PER_MB);
	}

	private static void checkIndex(int slot) {
		if (slot != 0) throw new IndexOutOfBoundsException(slot);
	}

	//#endregion
}

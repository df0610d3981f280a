/*
 * Runs the experience machines: it holds a nine-slot inventory, a one-slot fluid tank and a mode
 * for each face, and its behaviour depends on the block's kind. The static tick runs on the server
 * once every five game ticks, with the phase set by the position. Tanks even out with neighbouring
 * tanks, drains take points from players and orbs and pass the fluid down, and showers and
 * bottlers pull experience fluid from neighbours. Vacuums collect items and orbs and push them out
 * by face mode. Experience is stored as fluid at MB_PER_POINT mB per point, and acceptPoints and
 * releasePoints move whole points only. Content changes go through setChanged, which syncs clients
 * and updates comparators.
 */
package bravonix.oddworks;

import java.util.Arrays;
import java.util.List;

import bravonix.oddworks.platform.FluidTank;
import bravonix.oddworks.platform.ResourceFluid;
import bravonix.oddworks.platform.StoredFluid;
import bravonix.oddworks.platform.Transfers;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ContainerStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Shared block entity of all five experience machines. */
public final class XpMachineEntity extends BaseContainerBlockEntity implements WorldlyContainer {
	/**
	 * Capacity in mB; at 20 mB per point this is 800 points.
	 */
	public static final int CAPACITY = 16_000;

	private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
	/**
	 * Indexed by Direction.ordinal() (down, up, north, south, west, east), with values 0 to 5. The
	 * code here reads mode 1 as items out, 2 as fluid out, 3 as items in and 5 as items in and
	 * out.
	 */
	private int[] sides = {2, 5, 1, 5, 5, 5};

	/**
	 * Tanks accept any fluid and other kinds accept only experience fluid. Any change to the
	 * contents, including a committed transaction, marks the entity changed so it is saved and
	 * synced.
	 */
	public final FluidTank fluid = new FluidTank(1, CAPACITY) {
		@Override
		public boolean isValid(int slot, ResourceFluid resource) {
			return kind() == XpMachineBlock.Kind.TANK || resource.is(ExperienceFluid.SOURCE.get());
		}

		@Override
		protected void onContentsChanged(int slot, StoredFluid previous) {
			XpMachineEntity.this.setChanged();
		}
	};

	public XpMachineEntity(BlockPos pos, BlockState state) {
		super(Content.XP_MACHINES.get(), pos, state);
	}

	public XpMachineBlock.Kind kind() {
		return ((XpMachineBlock) getBlockState().getBlock()).kind;
	}

	/**
	 * A null side counts as mode 5, so on a vacuum it allows both item input and item output.
	 */
	public int sideMode(Direction side) {
		return side == null ? 5 : sides[side.ordinal()];
	}

	/**
	 * Steps the face through modes 0 to 5 and back to 0. It then notifies neighbours of the new
	 * mode and shows it to the player.
	 */
	public void cycleSide(Player player, Direction side) {
		sides[side.ordinal()] = (sides[side.ordinal()] + 1) % 6;
		setChanged();
		level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
		player.sendOverlayMessage(Component.translatable(
				"oddworks.machine.side",
				Component.translatable("oddworks.direction." + side.getName()),
				Component.translatable("oddworks.mode." + sides[side.ordinal()])));
	}

	public void describe(Player player) {
		player.sendOverlayMessage(Component.translatable(
				"oddworks.machine.contents", fluid.getResource(0).getHoverName(), fluid.getAmountAsInt(0), CAPACITY));
	}

	@Override
	public int getContainerSize() {
		return 9;
	}

	@Override
	protected NonNullList<ItemStack> getItems() {
		return items;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> value) {
		items = value;
	}

	@Override
	protected Component getDefaultName() {
		return Component.translatable(getBlockState().getBlock().getDescriptionId());
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inv) {
		return kind() == XpMachineBlock.Kind.BOTTLER
				? new BottlerMenu(id, inv, this)
				: new MachineMenu(id, inv, this);
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack item) {
		return kind() == XpMachineBlock.Kind.VACUUM
				|| kind() == XpMachineBlock.Kind.BOTTLER && slot == 0 && item.is(Items.GLASS_BOTTLE);
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		// The face is not checked here; the canPlace and canTake checks below filter by side mode.
		return kind() == XpMachineBlock.Kind.BOTTLER ? new int[] {0, 1}
				: kind() == XpMachineBlock.Kind.VACUUM ? new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8}
				: new int[] {};
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack item, Direction side) {
		// On a vacuum, insertion also needs face mode 3 or 5. Other kinds rely only on
		// canPlaceItem.
		return (kind() != XpMachineBlock.Kind.VACUUM || sideMode(side) == 3 || sideMode(side) == 5)
				&& canPlaceItem(slot, item);
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack item, Direction side) {
		// Bottlers release only slot 1, from any face. Vacuums release any slot through modes 1 or
		// 5, and other kinds release nothing.
		return kind() == XpMachineBlock.Kind.BOTTLER ? slot == 1
				: kind() == XpMachineBlock.Kind.VACUUM && (sideMode(side) == 1 || sideMode(side) == 5);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		ContainerHelper.saveAllItems(output, items);
		// The tank has one slot, so the first entry is its whole content.
		output.store("fluid", StoredFluid.OPTIONAL_CODEC, fluid.copyToList().getFirst());
		output.putIntArray("sides", sides);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A fresh list makes slots missing from the saved data come back empty instead of keeping
		// old stacks.
		items = NonNullList.withSize(9, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(input, items);
		StoredFluid stored = input.read("fluid", StoredFluid.OPTIONAL_CODEC).orElse(StoredFluid.EMPTY);
		fluid.restore(stored, CAPACITY);
		// Only a saved array of six values, each in 0 to 5, is used; anything else falls back to
		// the defaults, so sideMode never indexes out of range.
		sides = input.getIntArray("sides")
				.filter(v -> v.length == 6 && Arrays.stream(v).allMatch(n -> n >= 0 && n < 6))
				.orElse(new int[] {2, 5, 1, 5, 5, 5});
	}

	@Override
	public void setChanged() {
		super.setChanged();
		// Runs only on the server while the entity is in the world. sendBlockUpdated leads to
		// getUpdatePacket, which carries the full tag from getUpdateTag.
		if (level != null && !level.isClientSide() && !isRemoved()) {
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
			level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
		}
	}

	/**
	 * Left empty, so removing the block skips the base class's removal side effects.
	 */
	@Override
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		return saveWithoutMetadata(registries);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	public boolean hasContents() {
		return !isEmpty() || fluid.getAmountAsInt(0) > 0;
	}

	/**
	 * Builds this block's item carrying the full saved state, when a level is present. It adds a
	 * container component only when slots hold items, and caps the stack size at 1 when anything
	 * is stored.
	 */
	public ItemStack carriedStack() {
		ItemStack result = new ItemStack(getBlockState().getBlock());
		if (level != null) {
			result.set(DataComponents.BLOCK_ENTITY_DATA,
					TypedEntityData.of(getType(), saveWithoutMetadata(level.registryAccess())));
		}
		if (!isEmpty()) {
			result.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
		}
		if (hasContents()) {
			result.set(DataComponents.MAX_STACK_SIZE, 1);
		}
		if (getCustomName() != null) {
			result.set(DataComponents.CUSTOM_NAME, getCustomName());
		}
		return result;
	}

	/** Stores whole points only and returns the amount accepted. */
	public int acceptPoints(int points) {
		if (points <= 0) {
			return 0;
		}
		ResourceFluid xp = ResourceFluid.of(ExperienceFluid.SOURCE.get());
		int accepted;
		try (Transaction tx = Transaction.openOuter()) {
			accepted = fluid.insert(xp, Math.min(points, CAPACITY / XpPoints.MB_PER_POINT)
					* XpPoints.MB_PER_POINT, tx) / XpPoints.MB_PER_POINT;
		}
		if (accepted == 0) {
			return 0;
		}
		try (Transaction tx = Transaction.openOuter()) {
			if (fluid.insert(xp, accepted * XpPoints.MB_PER_POINT, tx) != accepted * XpPoints.MB_PER_POINT) {
				return 0;
			}
			tx.commit();
		}
		return accepted;
	}

	/**
	 * Counts only whole points, and only while the tank holds experience fluid; a negative maximum
	 * counts as 0. For example, 150 mB stored and a maximum of 7 gives 7 points, extracting 140 mB
	 * and leaving 10 mB. Nothing is committed unless the exact amount comes out.
	 */
	public int releasePoints(int maximum) {
		ResourceFluid xp = ResourceFluid.of(ExperienceFluid.SOURCE.get());
		int points = Math.min(
				Math.max(0, maximum),
				fluid.getResource(0).equals(xp) ? fluid.getAmountAsInt(0) / XpPoints.MB_PER_POINT : 0);
		if (points == 0) {
			return 0;
		}
		try (Transaction tx = Transaction.openOuter()) {
			if (fluid.extract(xp, points * XpPoints.MB_PER_POINT, tx) != points * XpPoints.MB_PER_POINT) {
				return 0;
			}
			tx.commit();
		}
		return points;
	}

	public static void tick(Level level, BlockPos pos, BlockState state, XpMachineEntity self) {
		// floorMod keeps the phase in 0 to 4 for negative packed positions. For example, a phase
		// of 3 runs on game times 3, 8, 13 and so on.
		if (!(level instanceof ServerLevel server) || level.getGameTime() % 5 != Math.floorMod(pos.asLong(), 5)) {
			return;
		}
		switch (self.kind()) {
			case TANK -> self.balance();
			case DRAIN -> self.drain(server);
			case SHOWER -> {
				self.pullExperience();
				// A redstone signal spends stored experience as orbs above the machine.
				if (level.hasNeighborSignal(pos)) {
					// At most 4 points per run, which is one run in every five ticks.
					int amount = self.releasePoints(4);
					if (amount > 0) {
						ExperienceOrb.award(server, Vec3.atCenterOf(pos.above()), amount);
					}
				}
			}
			case BOTTLER -> {
				self.pullExperience();
				self.bottle();
			}
			case VACUUM -> {
				self.collect(server);
				self.export();
			}
		}
	}

	private void drain(ServerLevel server) {
		// The box spans the block's own column from 0.1 below it to 2.1 above it, which covers
		// players standing on top. Each player gives up to 4 points per run, and is charged only
		// what acceptPoints took.
		for (Player player : server.getEntitiesOfClass(Player.class,
				new AABB(worldPosition).inflate(0, 0.6, 0).move(0, 0.5, 0))) {
			if (player.isSpectator()) {
				continue;
			}
			int accepted = acceptPoints(Math.min(4, XpPoints.available(player)));
			if (accepted > 0) {
				XpPoints.take(player, accepted);
			}
		}
		// Move only what the tank actually accepts.
		collectOrbs(server, new AABB(worldPosition).inflate(0.2, 0.6, 0.2));
		// Offers up to 1,000 mB of experience fluid per run to the storage below, through its top
		// face.
		Storage<FluidVariant> target = FluidStorage.SIDED.find(level, worldPosition.below(), Direction.UP);
		Transfers.moveFluids(fluid, target, f -> f.is(ExperienceFluid.SOURCE.get()), 1_000, null);
	}

	/**
	 * Only the tank with the smaller packed position acts on a pair, so each pair is handled from
	 * one side. It moves half the difference: 1,000 mB against 200 mB moves 400 mB, leaving 600 mB
	 * in each. An odd difference leaves 1 mB uneven. Unloaded chunks are skipped.
	 */
	private void balance() {
		for (Direction direction : Direction.values()) {
			BlockPos adjacent = worldPosition.relative(direction);
			if (!level.hasChunkAt(adjacent) || !(level.getBlockEntity(adjacent) instanceof XpMachineEntity other)
					|| other.kind() != XpMachineBlock.Kind.TANK || worldPosition.asLong() >= adjacent.asLong()) {
				continue;
			}
			int own = fluid.getAmountAsInt(0);
			int theirs = other.fluid.getAmountAsInt(0);
			if (own > theirs) {
				Transfers.moveFluids(fluid, other.fluid, f -> true, (own - theirs) / 2, null);
			} else if (theirs > own) {
				Transfers.moveFluids(other.fluid, fluid, f -> true, (theirs - own) / 2, null);
			}
		}
	}

	/**
	 * Pulls up to 200 mB of experience fluid from each loaded neighbour, through the neighbour's
	 * face that points at this machine.
	 */
	private void pullExperience() {
		for (Direction direction : Direction.values()) {
			BlockPos pos = worldPosition.relative(direction);
			if (level.hasChunkAt(pos)) {
				Transfers.moveFluids(FluidStorage.SIDED.find(level, pos, direction.getOpposite()), fluid,
						f -> f.is(ExperienceFluid.SOURCE.get()), 200, null);
			}
		}
	}

	public void bottle() {
		ItemStack input = getItem(0);
		ItemStack output = getItem(1);
		// Needs a bottle in slot 0, and slot 1 either empty or a phial stack with room left.
		if (!input.is(Items.GLASS_BOTTLE) || !output.isEmpty()
				&& (!output.is(Content.MEMORY_PHIAL.get()) || output.getCount() >= output.getMaxStackSize())) {
			return;
		}
		// A phial is made only while at least one phial's worth is stored: 7 points at 20 mB each, 140 mB.
		if (fluid.getAmountAsInt(0) < XpPoints.MB_PER_POINT * XpPoints.PHIAL_POINTS) {
			return;
		}
		// The points are released before the bottle is used up, so a failed release consumes
		// nothing.
		if (releasePoints(XpPoints.PHIAL_POINTS) != XpPoints.PHIAL_POINTS) {
			return;
		}
		input.shrink(1);
		if (output.isEmpty()) {
			setItem(1, new ItemStack(Content.MEMORY_PHIAL.get()));
		} else {
			output.grow(1);
		}
		setChanged();
	}

	private void collect(ServerLevel server) {
		// A null side means side modes are not checked here, so items enter through canPlaceItem
		// alone.
		ContainerStorage itemTarget = ContainerStorage.of(this, null);
		for (ItemEntity item : server.getEntitiesOfClass(ItemEntity.class, new AABB(worldPosition).inflate(3))) {
			if (item.isRemoved()) {
				continue;
			}
			ItemStack original = item.getItem();
			int accepted;
			try (Transaction tx = Transaction.openOuter()) {
				// The insert is committed at once. The entity then shrinks by what was accepted,
				// or is discarded when nothing remains.
				accepted = (int) itemTarget.insert(ItemVariant.of(original), original.getCount(), tx);
				tx.commit();
			}
			if (accepted > 0) {
				ItemStack remainder = original.copy();
				remainder.shrink(accepted);
				if (remainder.isEmpty()) {
					item.discard();
				} else {
					item.setItem(remainder);
				}
			}
		}
		collectOrbs(server, new AABB(worldPosition).inflate(3));
	}

	private void collectOrbs(ServerLevel server, AABB box) {
		// Convert each complete orb atomically; an orb the tank cannot take whole stays in the world.
		for (ExperienceOrb orb : server.getEntitiesOfClass(ExperienceOrb.class, box)) {
			TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
					server.registryAccess());
			orb.saveWithoutId(output);
			// Merged orbs keep their count in the saved "Count" value, which defaults to 1. The
			// product is a long so it cannot overflow; for example, value 3 with count 5 is 15
			// points, or 300 mB. Orbs worth more than 800 points are never taken.
			long total = (long) orb.getValue() * output.buildResult().getIntOr("Count", 1);
			if (total > 0 && total <= CAPACITY / XpPoints.MB_PER_POINT) {
				ResourceFluid xp = ResourceFluid.of(ExperienceFluid.SOURCE.get());
				try (Transaction tx = Transaction.openOuter()) {
					if (fluid.insert(xp, (int) total * XpPoints.MB_PER_POINT, tx)
							!= (int) total * XpPoints.MB_PER_POINT) {
						continue;
					}
					tx.commit();
				}
				orb.discard();
			}
		}
	}

	/**
	 * Each loaded face in mode 1 pushes up to 8 items, and each in mode 2 pushes up to 200 mB of
	 * any fluid, into the neighbour's facing side.
	 */
	private void export() {
		var source = ContainerStorage.of(this, null);
		for (Direction d : Direction.values()) {
			BlockPos pos = worldPosition.relative(d);
			if (!level.hasChunkAt(pos)) {
				continue;
			}
			if (sideMode(d) == 1) {
				Transfers.moveItems(source,
						ItemStorage.SIDED.find(level, pos, d.getOpposite()), r -> true, 8, null);
			}
			if (sideMode(d) == 2) {
				Transfers.moveFluids(fluid,
						FluidStorage.SIDED.find(level, pos, d.getOpposite()), r -> true, 200, null);
			}
		}
	}
}

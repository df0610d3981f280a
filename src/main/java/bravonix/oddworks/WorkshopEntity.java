/*
 * A nine-slot container block entity runs a machine that acts once each time its neighbour
 * redstone signal turns on, with the action picked by the block's kind. Droppers and cannons throw
 * one item, breakers mine the block in front with a fake player holding slot 0 and collect its
 * fresh drops into slots 1–8, and any other kind places the first block item it holds. The static
 * tick detects the signal's rising edge, calls act, and every 10 ticks makes breakers push items
 * out the back. The full save is restored by loadAdditional and is also reused as the client
 * update tag and as the data on the item from carriedStack.
 */
package bravonix.oddworks;

import com.mojang.authlib.GameProfile;

import java.util.UUID;
import java.util.stream.Collectors;

import bravonix.oddworks.platform.Transfers;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.transfer.v1.item.ContainerStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class WorkshopEntity extends BaseContainerBlockEntity implements WorldlyContainer {
	private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
	/**
	 * Becomes the fake player's profile id in act; when null a fixed id is used instead.
	 */
	UUID owner;
	/**
	 * Last seen neighbour signal, compared in tick so only off-to-on changes trigger act.
	 */
	private boolean powered;
	/**
	 * Launch speed in blocks per tick, kept within 0.2–2 by the clamp on load and the wraparound
	 * in adjustSpeed.
	 */
	private double speed = 0.4;
	/**
	 * Aimed block centre for cannons; when null, fire throws straight along the facing.
	 */
	private Vec3 target;

	public WorkshopEntity(BlockPos position, BlockState state) {
		super(Content.WORKSHOP_ENTITIES.get(), position, state);
	}

	public WorkshopBlock.Kind kind() {
		return ((WorkshopBlock) getBlockState().getBlock()).kind;
	}

	public Direction facing() {
		return getBlockState().getValue(WorkshopBlock.FACING);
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
	protected void setItems(NonNullList<ItemStack> contents) {
		items = contents;
	}

	@Override
	protected Component getDefaultName() {
		return Component.translatable(getBlockState().getBlock().getDescriptionId());
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		return new MachineMenu(id, inventory, this);
	}

	public double launchSpeed() {
		return speed;
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		// Breakers give the back face only the output slots 1–8 and every other face only the tool
		// slot 0, while other kinds give all nine slots to every side.
		if (kind() != WorkshopBlock.Kind.BREAKER) return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
		return side == facing().getOpposite() ? new int[]{1, 2, 3, 4, 5, 6, 7, 8} : new int[]{0};
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
		// Breakers accept automated insertion only into the tool slot, matching the faces given
		// out above.
		return kind() != WorkshopBlock.Kind.BREAKER || slot == 0;
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		// Breakers release only collected drops, never the tool.
		return kind() != WorkshopBlock.Kind.BREAKER || slot > 0;
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		ContainerHelper.saveAllItems(output, items);
		output.putBoolean("powered", powered);
		output.putDouble("speed", speed);
		if (owner != null) output.putString("owner", owner.toString());
		if (target != null) {
			output.putDouble("targetX", target.x);
			output.putDouble("targetY", target.y);
			output.putDouble("targetZ", target.z);
			// This flag marks that a target exists, since missing coordinates load as 0 and can't
			// show absence.
			output.putBoolean("target", true);
		}
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// A fresh list is needed because slots absent from the saved data are not touched by
		// loadAllItems and would keep older stacks.
		items = NonNullList.withSize(9, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(input, items);
		powered = input.getBooleanOr("powered", false);
		// A saved 5.0 loads as 2.0, and a missing value loads as 0.4.
		speed = Math.clamp(input.getDoubleOr("speed", 0.4), 0.2, 2);
		try {
			// A missing or malformed owner string fails to parse, so owner ends up null.
			owner = UUID.fromString(input.getStringOr("owner", ""));
		} catch (IllegalArgumentException exception) {
			owner = null;
		}
		target = input.getBooleanOr("target", false) ? new Vec3(input.getDoubleOr("targetX", 0), input.getDoubleOr("targetY", 0), input.getDoubleOr("targetZ", 0)) : null;
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// Clients receive the full state, including items, speed and target.
		return saveWithoutMetadata(registries);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	/**
	 * Left empty so contents are not spilled when the block is removed.
	 */
	@Override
	public void preRemoveSideEffects(BlockPos position, BlockState state) {
	}

	public ItemStack carriedStack() {
		var stack = new ItemStack(getBlockState().getBlock());
		// Storing the full save lets a placed item restore items, speed, owner and target.
		stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(getType(), saveWithoutMetadata(level.registryAccess())));
		if (!isEmpty()) {
			// Only a filled machine gets the container view and a stack size of 1, so loaded
			// machines never stack.
			stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
			stack.set(DataComponents.MAX_STACK_SIZE, 1);
		}
		return stack;
	}

	public void adjustSpeed(Player player) {
		// Rounding to one decimal removes drift from repeated additions: 0.4 becomes 0.6, 1.8
		// becomes 2.0, and 2.0 wraps to 0.2.
		speed = speed >= 1.99 ? 0.2 : Math.round((speed + 0.2) * 10) / 10d;
		setChanged();
		player.sendOverlayMessage(Component.translatable("oddworks.workshop.speed", speed));
	}

	public boolean aim(BlockPos block) {
		var point = Vec3.atCenterOf(block);
		// 4096 is 64 squared, so the target must lie within 64 blocks centre to centre and inside
		// the world border.
		if (point.distanceToSqr(Vec3.atCenterOf(worldPosition)) > 4096 || !level.getWorldBorder().isWithinBounds(block)) return false;
		target = point;
		setChanged();
		return true;
	}

	public static void tick(Level level, BlockPos position, BlockState state, WorkshopEntity entity) {
		if (!(level instanceof ServerLevel server)) return;
		var signal = level.hasNeighborSignal(position);
		// A falling edge only records the new state, and only a rising edge acts.
		if (signal != entity.powered) {
			entity.powered = signal;
			entity.setChanged();
			if (signal) entity.act(server);
		}

		// Every 10 game ticks up to 8 items leave through the back face, so only slots 1–8 can
		// move, into the storage behind.
		if (entity.kind() == WorkshopBlock.Kind.BREAKER && level.getGameTime() % 10 == 0) {
			Transfers.moveItems(
				ContainerStorage.of(entity, entity.facing().getOpposite()),
				ItemStorage.SIDED.find(level, position.relative(entity.facing().getOpposite()), entity.facing()),
				stack -> true, 8, null
			);
		}
	}

	public boolean act(ServerLevel level) {
		var target = worldPosition.relative(facing());
		// The acted-on block is the neighbour in front, and an unloaded or out-of-border position
		// does nothing.
		if (!level.hasChunkAt(target) || !level.getWorldBorder().isWithinBounds(target)) return false;
		// An empty cannon first pulls one item from the storage behind so it can fire in the same
		// pulse.
		if (kind() == WorkshopBlock.Kind.CANNON && isEmpty()) {
			Transfers.moveItems(
				ItemStorage.SIDED.find(level, worldPosition.relative(facing().getOpposite()), facing()), ContainerStorage.of(this, null),
				stack -> true, 1, null
			);
		}
		if (kind() == WorkshopBlock.Kind.DROPPER || kind() == WorkshopBlock.Kind.CANNON) return fire(level);
		var player = FakePlayer.get(level, new GameProfile(owner == null ? UUID.fromString("ad704c80-2fa0-4c3c-a3ef-650a38e86b06") : owner, "Oddworks"));
		// The fake player starts each activation with an empty inventory, and the finally block
		// empties it again so no item stays on it.
		player.getInventory().clearContent();
		player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
		// Centred on the machine and turned toward its front, with pitch −90 for up and 90 for
		// down, so its reach and use point at the target.
		player.snapTo(Vec3.atCenterOf(worldPosition));
		player.setYRot(facing().getAxis().isHorizontal() ? facing().toYRot() : 0);
		player.setXRot(facing() == Direction.UP ? -90 : facing() == Direction.DOWN ? 90 : 0);
		// Respects the level's interaction rules for that player, such as spawn protection.
		if (!level.mayInteract(player, target)) return false;

		try {
			if (kind() == WorkshopBlock.Kind.BREAKER) {
				var state = level.getBlockState(target);
				// Air and unbreakable blocks (negative destroy speed) are skipped.
				if (state.isAir() || state.getDestroySpeed(level, target) < 0) return false;
				player.setItemInHand(InteractionHand.MAIN_HAND, getItem(0).copy());
				// Blocks that need a proper tool are left alone when the held tool would give no
				// drops.
				if (state.requiresCorrectToolForDrops() && !player.hasCorrectToolForDrops(state)) return false;
				// Remember item entities already lying there so only the new drops are collected.
				var before = level.getEntitiesOfClass(ItemEntity.class, new AABB(target).inflate(0.5)).stream().map(Entity::getUUID).collect(Collectors.toSet());
				var broken = player.gameMode.destroyBlock(target);
				// Writes the tool back so durability loss, or an empty slot if it broke, is kept.
				setItem(0, player.getMainHandItem().copy());
				if (broken) {
					// Only item entities that appeared in the half-block margin are inserted, and
					// leftovers stay in the world with their count reduced.
					for (var dropped : level.getEntitiesOfClass(ItemEntity.class, new AABB(target).inflate(0.5))) {
						if (before.contains(dropped.getUUID())) continue;
						var remaining = insertDrop(dropped.getItem());
						if (remaining.isEmpty()) dropped.discard();
						else dropped.setItem(remaining);
					}
				}
				return broken;
			}

			// Placement needs a replaceable space, and the first slot holding a block item is used
			// whether or not the use succeeds.
			if (!level.getBlockState(target).canBeReplaced()) return false;
			for (var slot = 0; slot < 9; slot++) {
				if (!(getItem(slot).getItem() instanceof BlockItem)) continue;
				var held = getItem(slot).copy();
				player.setItemInHand(InteractionHand.MAIN_HAND, held);
				var hit = new BlockHitResult(Vec3.atCenterOf(target), facing().getOpposite(), target, false);
				var result = player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND, hit);
				setItem(slot, player.getMainHandItem().copy());
				return result.consumesAction();
			}
			return false;
		} finally {
			player.getInventory().clearContent();
		}
	}

	private ItemStack insertDrop(ItemStack source) {
		// Working on a copy leaves the source untouched until the caller decides, for example 10
		// items into a matching 60/64 stack adds 4 and carries 6 on.
		var remaining = source.copy();
		for (var index = 1; index < 9 && !remaining.isEmpty(); index++) {
			var stack = getItem(index);
			if (stack.isEmpty()) {
				// An empty slot takes the whole remainder, which ends the loop.
				setItem(index, remaining.copy());
				remaining = ItemStack.EMPTY;
				continue;
			}
			if (!ItemStack.isSameItemSameComponents(stack, remaining)) continue;
			var added = Math.min(remaining.getCount(), stack.getMaxStackSize() - stack.getCount());
			stack.grow(added);
			remaining.shrink(added);
			setChanged();
		}
		return remaining;
	}

	private boolean fire(ServerLevel level) {
		for (var slot = 0; slot < 9; slot++) {
			// The first non-empty slot throws a single item per pulse.
			if (getItem(slot).isEmpty()) continue;
			var direction = Vec3.atLowerCornerOf(facing().getUnitVec3i());
			// Spawns 0.8 blocks out from the centre, just past the block face.
			var start = Vec3.atCenterOf(worldPosition).add(direction.scale(0.8));
			var velocity = direction.scale(speed);
			if (kind() == WorkshopBlock.Kind.CANNON && target != null) {
				// Launch velocity that reaches the target after the given ticks under item drag (0.98) and gravity (0.04).
				var offset = target.subtract(start);
				// Flight time is horizontal distance over speed, at least 8 ticks and rounded up,
				// so 20 blocks at 0.4 gives 50 ticks.
				var ticks = (int) Math.ceil(Math.max(8, offset.horizontalDistance() / speed));
				// Sum of 0.98^k over the flight, which is the distance per unit of starting
				// velocity, about 31.79 for 50 ticks.
				var distance = (1 - Math.pow(0.98, ticks)) / 0.02;
				// Total fall from gravity over the flight: for 50 ticks, 2 × (50 − 0.98 × 31.79) ≈
				// 37.7, which is added to the height offset.
				var drop = 0.04 * (ticks - 0.98 * distance) / 0.02;
				velocity = new Vec3(offset.x / distance, (offset.y + drop) / distance, offset.z / distance);
			}
			var entity = new ItemEntity(level, start.x, start.y, start.z, getItem(slot).copyWithCount(1));
			entity.setDeltaMovement(velocity);
			// Delays pickup for 10 ticks so the item can fly clear.
			entity.setPickUpDelay(10);
			// If the level refuses the entity, the slot keeps its item.
			if (!level.addFreshEntity(entity)) return false;
			getItem(slot).shrink(1);
			setChanged();
			return true;
		}
		return false;
	}
}

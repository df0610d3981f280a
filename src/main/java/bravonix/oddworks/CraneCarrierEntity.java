/*
 * An entity that lifts a block out of the world, or carries riders, for one owning player. capture
 * packs the block, its state properties and any block entity data into a single ItemStack of
 * cargo, synced to clients. While the owner's pack item is linked to the same device UUID, tick
 * floats the entity in front of the owner. release puts the block back down by simulating the
 * owner using the cargo item, or sets the riders down, then unlinks the pack and removes the
 * entity. When returnPos is set, tick instead drifts toward that position and, once returnAt
 * passes, tries release or drops the cargo.
 */
package bravonix.oddworks;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GameMasterBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class CraneCarrierEntity extends Entity {
    /**
     * Synced so clients can see the carried stack; empty means the carrier holds no block.
     */
    private static final EntityDataAccessor<ItemStack> CARGO =
            SynchedEntityData.defineId(CraneCarrierEntity.class, EntityDataSerializers.ITEM_STACK);
    UUID owner;
    /**
     * Random by default; capture replaces it with the linking device's id, and tick and release
     * compare it with the id stored on the pilot's pack.
     */
    UUID device = UUID.randomUUID();
    /**
     * Vertical offset above the pilot while following; loading clamps it to 1..6.
     */
    int height = 2;
    BlockPos returnPos;
    /**
     * Game time at which a returning carrier gives up moving and tries to release at returnPos.
     */
    long returnAt;

    public CraneCarrierEntity(EntityType<? extends CraneCarrierEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        data.define(CARGO, ItemStack.EMPTY);
    }

    public ItemStack cargo() {
        return entityData.get(CARGO);
    }

    public BlockState cargoState() {
        // Rebuilds the carried block by applying the stored state properties to the block's
        // default state; cargo that is not a block item yields air.
        return cargo().getItem() instanceof BlockItem item
                ? cargo().getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY).apply(item.getBlock().defaultBlockState())
                : Blocks.AIR.defaultBlockState();
    }

    /** Only the owning player is authorized. */
    public boolean authorized(Player player) {
        // A carrier with no owner authorizes nobody.
        return owner != null && owner.equals(player.getUUID());
    }

    /**
     * The generic T ties the wildcard property to its own value type so that with(property,
     * source) can copy the value from source.
     */
    private static <T extends Comparable<T>> BlockItemStateProperties property(BlockItemStateProperties state,
            Property<T> property, BlockState source) {
        return state.with(property, source);
    }

    /**
     * Returns null, leaving the world unchanged, unless every check passes; 36.0 is a squared
     * distance, so the block center must be within 6 blocks of the player.
     */
    static CraneCarrierEntity capture(ServerLevel level, ServerPlayer player, UUID device, BlockPos pos) {
        if (!level.hasChunkAt(pos) || !level.getWorldBorder().isWithinBounds(pos)
                || !level.mayInteract(player, pos)
                || !player.mayUseItemAt(pos, Direction.UP, player.getMainHandItem())
                || player.distanceToSqr(Vec3.atCenterOf(pos)) > 36.0)
            return null;
        BlockState state = level.getBlockState(pos);
        Block block = state.getBlock();
        // Rejects air, fluids, unbreakable blocks (destroy speed below 0), game-master blocks,
        // blocks with no block item and blocks that RelocationRules.single refuses.
        if (state.isAir() || !state.getFluidState().isEmpty()
                || state.getDestroySpeed(level, pos) < 0.0f
                || block instanceof GameMasterBlock || block instanceof ImaginaryBlock
                || !(block.asItem() instanceof BlockItem) || !RelocationRules.single(state))
            return null;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof GraveEntity grave && !grave.authorized(player)) {
            return null;
        }
        // Lets break-event listeners veto the capture just as they can veto a normal break.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, be))
            return null;
        ItemStack stack = new ItemStack(block);
        if (be != null) stack.applyComponents(be.collectComponents());
        BlockItemStateProperties properties = BlockItemStateProperties.EMPTY;
        // Copies every state property into the stack, so facing, age and similar values survive
        // the move.
        for (Property<?> property : state.getProperties()) {
            properties = property(properties, property, state);
        }
        stack.set(DataComponents.BLOCK_STATE, properties);
        if (be != null)
            stack.set(DataComponents.BLOCK_ENTITY_DATA,
                    TypedEntityData.of(be.getType(), be.saveWithoutMetadata(level.registryAccess())));

        CraneCarrierEntity crane = new CraneCarrierEntity(Content.CRANE_CARRIER.get(), level);
        crane.owner = player.getUUID();
        crane.device = device;
        crane.setPos(Vec3.atBottomCenterOf(pos));
        // The carrier is spawned before the block is touched, so a failed spawn leaves the block
        // in place.
        if (!level.addFreshEntity(crane))
            return null;
        level.removeBlockEntity(pos);
        // If clearing the block fails, the block entity is restored and the carrier discarded, so
        // the capture is undone.
        if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL)) {
            if (be != null) level.setBlockEntity(be);
            crane.discard();
            return null;
        }
        // Cargo is set only after the block is gone, so the block never exists both in the world
        // and in the carrier.
        crane.entityData.set(CARGO, stack);
        return crane;
    }

    public boolean release(Player player, BlockPos pos) {
        if (!(player instanceof ServerPlayer serverPlayer) || !(level() instanceof ServerLevel level)
                || !authorized(player) || !level.hasChunkAt(pos)
                || !level.getWorldBorder().isWithinBounds(pos)
                || level.isOutsideBuildHeight(pos) || !level.mayInteract(player, pos)
                || !player.mayUseItemAt(pos, Direction.UP, cargo())) return false;
        // With cargo, the target must be replaceable, and placement goes through the normal
        // item-use path as if the owner clicked the top face at the target's center.
        if (!cargo().isEmpty()) {
            if (!level.getBlockState(pos).canBeReplaced())
                return false;
            ItemStack main = player.getMainHandItem();
            ItemStack placement = cargo().copy();
            // The main hand temporarily holds a copy of the cargo; the finally block puts the
            // original item back on every exit, including the false returns.
            player.setItemInHand(InteractionHand.MAIN_HAND, placement);
            try {
                InteractionResult result = serverPlayer.gameMode.useItemOn(serverPlayer, level, placement,
                        InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos),
                                Direction.UP, pos, false));
                // Placement counts only if the use consumed the action and the block now at pos is
                // the cargo's block; otherwise the cargo is kept.
                if (!result.consumesAction() || level.getBlockState(pos).getBlock()
                        != ((BlockItem) cargo().getItem()).getBlock())
                    return false;
                entityData.set(CARGO, ItemStack.EMPTY);
            } finally {
                player.setItemInHand(InteractionHand.MAIN_HAND, main);
            }
        } else {
            Vec3 deck = Vec3.atBottomCenterOf(pos);
            // All riders are checked for room at the deck before any are moved, so either every
            // rider is set down or none is.
            for (Entity passenger : getPassengers()) {
                if (!level.noCollision(passenger, passenger.getBoundingBox()
                        .move(deck.subtract(passenger.position())))) return false;
            }
            // The list is copied because stopRiding changes the passenger list during the loop.
            for (Entity passenger : List.copyOf(getPassengers())) {
                passenger.stopRiding();
                passenger.teleportTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                passenger.fallDistance = 0.0;
            }
        }
        ItemStack pack = CraneItem.pack(player);
        // Unlinks the player's pack only if it still points at this carrier.
        if (!pack.isEmpty() && device.equals(CraneItem.device(pack)))
            CraneItem.unlink(pack);
        discard();
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        if (returnPos != null) {
            // After returnAt, a successful release by the online owner ends here; otherwise the
            // cargo drops as an item aimed at the owner, and if that drop cannot be added the
            // carrier waits and tries again next tick.
            if (level.getGameTime() >= returnAt) {
                Player pilot = owner == null ? null : level.getPlayerByUUID(owner);
                if (pilot != null && release(pilot, returnPos)) return;
                if (!cargo().isEmpty()) {
                    ItemEntity drop = new ItemEntity(level, getX(), getY(), getZ(), cargo().copy());
                    drop.setTarget(owner);
                    if (!level.addFreshEntity(drop)) return;
                    entityData.set(CARGO, ItemStack.EMPTY);
                }
                discard();
                return;
            }
            // The height above returnPos grows by 1 block per 80 ticks from returnAt - 400,
            // reaching the 5-block cap at returnAt; for example, 160 ticks in it is 2 blocks.
            Vec3 target = Vec3.atBottomCenterOf(returnPos).add(0.0,
                    Math.min(5.0, (level.getGameTime() - (returnAt - 400L)) / 80.0), 0.0);
            setPos(position().lerp(target, 0.15));
            return;
        }
        Player pilot = owner == null ? null : level.getPlayerByUUID(owner);
        if (pilot == null) return;
        ItemStack pack = CraneItem.pack(pilot);
        // The carrier stays put unless the owner is online and carrying a pack linked to this
        // device.
        if (pack.isEmpty() || !device.equals(CraneItem.device(pack))) return;
        // Follows 2.2 blocks ahead of the owner's horizontal look direction, raised by height.
        Vec3 look = pilot.getLookAngle().multiply(1.0, 0.0, 1.0).normalize();
        Vec3 target = pilot.position().add(look.scale(2.2)).add(0.0, height, 0.0);
        AABB box = getBoundingBox().move(target.subtract(position()));
        // Moves only if the target chunk is loaded, inside the world border and free for the
        // carrier's box; otherwise it holds position this tick.
        if (level.hasChunkAt(BlockPos.containing(target))
                && level.getWorldBorder().isWithinBounds(BlockPos.containing(target))
                && level.noCollision(this, box)) {
            // Covers 30% of the remaining distance each tick, giving a smooth catch-up; needsSync
            // pushes the new position to clients.
            setPos(position().lerp(target, 0.30));
            needsSync = true;
        }
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position().add(0.0, 0.15, 0.0);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Ignores all damage.
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.storeNullable("owner", UUIDUtil.CODEC, owner);
        out.store("device", UUIDUtil.CODEC, device);
        out.store("cargo", ItemStack.OPTIONAL_CODEC, cargo());
        out.putInt("height", height);
        out.storeNullable("returnPos", BlockPos.CODEC, returnPos);
        out.putLong("returnAt", returnAt);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        owner = in.read("owner", UUIDUtil.CODEC).orElse(null);
        // A save with no device gets a new random id, which matches no pack.
        device = in.read("device", UUIDUtil.CODEC).orElseGet(UUID::randomUUID);
        entityData.set(CARGO, in.read("cargo", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
        // A stored height of 9 loads as 6 and 0 loads as 1; a missing value loads as 2.
        height = Math.clamp(in.getIntOr("height", 2), 1, 6);
        returnPos = in.read("returnPos", BlockPos.CODEC).orElse(null);
        returnAt = in.getLongOr("returnAt", 0L);
    }
}

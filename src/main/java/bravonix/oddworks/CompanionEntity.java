/*
 * Implements a following storage companion that an owner carries as an item and deploys as a mob,
 * in one of three kinds. Its 54-slot storage is the only item store: menus reach it through
 * StorageView, carriedStack and save data copy all 54 slots, and restore or load write them back.
 * On the server, aiStep makes it follow or teleport to the owner, lets the PACK kind pick up
 * nearby items and lets the ASSISTANT kind resample a height map held in slot 0 a few rows per
 * tick. Synced flags carry upgrade, label and open or survey state to clients, which ease lid and
 * reading values toward those flags each tick.
 */
package bravonix.oddworks;

import java.util.Arrays;
import java.util.UUID;
import java.util.stream.IntStream;

import bravonix.oddworks.platform.ItemOwnership;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CompanionEntity extends PathfinderMob {
    public enum Kind { PACK, ASSISTANT, ECHO }

    /**
     * Synced to clients; set from save or item data and by a lightning strike on a PACK, and it
     * doubles that kind's usable slots.
     */
    private static final EntityDataAccessor<Boolean> UPGRADED = SynchedEntityData.defineId(
            CompanionEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * True while at least one StorageView menu is open; clients animate the lid from it.
     */
    private static final EntityDataAccessor<Boolean> OPEN = SynchedEntityData.defineId(
            CompanionEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Owner's name as shown to clients, refreshed whenever the owner is claimed, restored or
     * loaded.
     */
    private static final EntityDataAccessor<String> LABEL = SynchedEntityData.defineId(
            CompanionEntity.class, EntityDataSerializers.STRING);
    /**
     * True while a survey pass is filling surveyHeights; clients drive the reading animation from
     * it.
     */
    private static final EntityDataAccessor<Boolean> SURVEYING = SynchedEntityData.defineId(
            CompanionEntity.class, EntityDataSerializers.BOOLEAN);

    public final Kind kind;
    /**
     * Null until claimed, restored or loaded with an owner; with a null owner only players able to
     * use game-master blocks are authorized, and there is nobody to follow.
     */
    UUID owner;
    String ownerName = "";
    boolean sitting;
    /**
     * Always 54 slots regardless of kind; capacity() limits how many the menu and pickup use,
     * while carried and saved data keep all 54.
     */
    final SimpleContainer storage = new SimpleContainer(54);
    /**
     * Identity of the stack the current survey pass was started for; a different object in slot 0
     * restarts the pass.
     */
    private ItemStack surveySource = ItemStack.EMPTY;
    private BlockPos surveyCenter;
    private int surveyScale;
    private int surveyRow;
    /**
     * A 32 by 32 height grid filled four rows per tick; null when no pass is running.
     */
    private int[] surveyHeights;
    /**
     * Number of StorageView instances currently open, kept from going below zero.
     */
    private int openViewers;
    private float lidOld;
    private float lid;
    private float readingOld;
    private float reading;

    public CompanionEntity(EntityType<? extends CompanionEntity> type, Level level, Kind kind) {
        super(type, level);
        this.kind = kind;
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        super.defineSynchedData(data);
        data.define(UPGRADED, false);
        data.define(OPEN, false);
        data.define(LABEL, "");
        data.define(SURVEYING, false);
    }

    /**
     * PACK gives 27 slots, or 54 once upgraded, and the other kinds give 9; these match the three
     * chest layouts that mobInteract picks.
     */
    public int capacity() {
        return switch (kind) {
            case PACK -> upgraded() ? 54 : 27;
            case ASSISTANT, ECHO -> 9;
        };
    }

    public boolean upgraded() {
        return entityData.get(UPGRADED);
    }

    public boolean open() {
        return entityData.get(OPEN);
    }

    public boolean surveying() {
        return entityData.get(SURVEYING);
    }

    public float lid(float partial) {
        return Mth.lerp(partial, lidOld, lid);
    }

    public float reading(float partial) {
        return Mth.lerp(partial, readingOld, reading);
    }

    public String label() {
        return entityData.get(LABEL);
    }

    /**
     * Passes for the owner or for anyone able to use game-master blocks; with a null owner only
     * the latter pass.
     */
    public boolean authorized(Player player) {
        return owner != null && owner.equals(player.getUUID()) || player.canUseGameMasterBlocks();
    }

    public void claim(Player player) {
        owner = player.getUUID();
        ownerName = player.getPlainTextName();
        entityData.set(LABEL, ownerName);
    }

    /**
     * Builds the item for this kind, with copies of all 54 slots (so clearing storage afterwards
     * leaves the item intact) plus owner, name, upgrade and sitting flags, so restore can rebuild
     * the same companion.
     */
    public ItemStack carriedStack() {
        CompanionItem item = Content.COMPANION_ITEMS.get(switch (kind) {
            case PACK -> "walking_trunk";
            case ASSISTANT -> "survey_assistant";
            case ECHO -> "pocket_echo";
        }).get();
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(IntStream.range(0, 54)
                .mapToObj(i -> storage.getItem(i).copy()).toList()));
        StackData.edit(stack, tag -> {
            if (owner != null) tag.putString("owner", owner.toString());
            tag.putString("ownerName", ownerName);
            tag.putBoolean("upgraded", upgraded());
            tag.putBoolean("sitting", sitting);
        });
        return stack;
    }

    /**
     * Reverses carriedStack. A missing owner defaults to the deploying player, and a malformed one
     * falls back to that player instead of throwing. Slots beyond the stored contents are set to
     * empty, so all 54 are overwritten.
     */
    void restore(ItemStack stack, Player player) {
        CompoundTag data = StackData.read(stack);
        try {
            owner = UUID.fromString(data.getStringOr("owner", player.getUUID().toString()));
        } catch (IllegalArgumentException ignored) {
            owner = player.getUUID();
        }
        ownerName = data.getStringOr("ownerName", player.getPlainTextName());
        entityData.set(LABEL, ownerName);
        entityData.set(UPGRADED, data.getBooleanOr("upgraded", false));
        sitting = data.getBooleanOr("sitting", false);
        NonNullList<ItemStack> items = NonNullList.withSize(54, ItemStack.EMPTY);
        stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyInto(items);
        for (int i = 0; i < items.size(); i++) storage.setItem(i, items.get(i));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The client only reports success; all state changes happen on the server.
        if (level().isClientSide()) return InteractionResult.SUCCESS;
        // An unowned ECHO belongs to whoever first interacts with it.
        if (owner == null && kind == Kind.ECHO) claim(player);
        if (!authorized(player)) return InteractionResult.FAIL;
        ItemStack held = player.getItemInHand(hand);
        // Sneak-use packs the companion up. Inventory.add shrinks the stack by what fits, so any
        // remainder drops as an item targeted at the owner; if that drop cannot spawn, the
        // companion stays and keeps its storage.
        if (player.isShiftKeyDown()) {
            ItemStack stack = carriedStack();
            player.getInventory().add(stack);
            if (!stack.isEmpty()) {
                ItemEntity drop = new ItemEntity(level(), getX(), getY(), getZ(), stack);
                drop.setTarget(owner);
                if (!level().addFreshEntity(drop)) return InteractionResult.FAIL;
            }
            storage.clearContent();
            discard();
            return InteractionResult.SUCCESS;
        }
        // An ASSISTANT takes a height map into slot 0, or turns an empty map into a new one. A map
        // with no heights yet gets a first sample at scale 0 around the companion. The previous
        // slot 0 contents go back to the player, and whatever does not fit is dropped.
        if (kind == Kind.ASSISTANT && (held.is(Content.HEIGHT_MAP.get()) || held.is(Content.EMPTY_MAP.get()))) {
            ItemStack map = held.is(Content.HEIGHT_MAP.get()) ? held.copyWithCount(1) : new ItemStack(Content.HEIGHT_MAP.get());
            if (!StackData.read(map).contains("heights")) MapGadgetItem.sample((ServerLevel) level(), blockPosition(), map, 0);
            ItemStack old = storage.removeItem(0, 64);
            storage.setItem(0, map);
            held.consume(1, player);
            player.getInventory().add(old);
            if (!old.isEmpty()) player.drop(old, false, Prediction.SERVER_ONLY);
            return InteractionResult.SUCCESS;
        }
        // An ASSISTANT holding a map shows the relief view, which closes once the companion dies,
        // the viewer loses authorization or moves 8 or more blocks away (squared distance 64).
        if (kind == Kind.ASSISTANT && !storage.getItem(0).isEmpty()) {
            player.openMenu(new SimpleMenuProvider((id, inv, viewer) -> new ReliefMenu(id, inv, storage.getItem(0),
                    () -> isAlive() && authorized(viewer) && distanceToSqr(viewer) < 64), Component.translatable("oddworks.map.title")));
        } else {
            // Otherwise a chest menu sized by capacity: 54 gives six rows, 27 gives three rows,
            // and 9 gives a single row.
            player.openMenu(new SimpleMenuProvider((id, inv, viewer) -> capacity() == 54
                    ? ChestMenu.sixRows(id, inv, new StorageView())
                    : capacity() == 27
                    ? ChestMenu.threeRows(id, inv, new StorageView())
                    : new ChestMenu(MenuType.GENERIC_9x1, id, inv, new StorageView(), 1), getName()));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void aiStep() {
        // Client-side easing: lid moves 0.12 per tick, so a full opening takes 9 ticks, and
        // reading moves 0.1 per tick, taking 10; both stay within 0..1.
        if (level().isClientSide()) {
            lidOld = lid;
            lid = Math.clamp(lid + (open() ? 0.12F : -0.12F), 0, 1);
            readingOld = reading;
            reading = Math.clamp(reading + (surveying() ? 0.1F : -0.1F), 0, 1);
        }
        super.aiStep();
        if (!(level() instanceof ServerLevel server)) return;
        // The owner only counts when found as a player in this level.
        Player player = owner == null ? null : server.getPlayerByUUID(owner);
        // Every 10 ticks, unless sitting or riding, it turns to the owner and walks at speed 1.1
        // while more than 3 blocks away (squared distance 9), and otherwise halts.
        if (player != null && !sitting && !isPassenger() && tickCount % 10 == 0) {
            getLookControl().setLookAt(player, 30, 30);
            if (distanceToSqr(player) > 9) getNavigation().moveTo(player, 1.1);
            else getNavigation().stop();
            // Beyond 24 blocks it teleports to the first spot in a 5 by 5 square at the owner's
            // foot level, scanning x from -2 and then z from -2. The spot must be loaded, inside
            // the border, above a solid block, and free of collisions and fluid.
            if (distanceToSqr(player) > 24 * 24) {
                for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                    BlockPos pos = player.blockPosition().offset(dx, 0, dz);
                    AABB candidate = new AABB(pos).deflate(0.1);
                    if (server.hasChunkAt(pos)
                            && server.getWorldBorder().isWithinBounds(pos)
                            && server.getBlockState(pos.below()).isSolid()
                            && server.noCollision(this, candidate)
                            && server.getBlockState(pos).getFluidState().isEmpty()) {
                        setPos(Vec3.atBottomCenterOf(pos));
                        getNavigation().stop();
                        // Returning here skips the kind-specific behaviour below for this tick.
                        return;
                    }
                }
            }
        }
        // ECHO copies the owner's jump: an upward speed above 0.2 makes it jump when it is
        // grounded.
        if (kind == Kind.ECHO && player != null && !sitting && !isPassenger()
                && player.getDeltaMovement().y > 0.2 && onGround()) jumpFromGround();
        // PACK picks up items every 5 ticks.
        if (kind == Kind.PACK && tickCount % 5 == 0) collectNearby(server);
        if (kind == Kind.ASSISTANT) survey(server);
    }

    /**
     * Runs each server tick for an ASSISTANT. A pass samples four rows per tick, so the 32-row
     * grid completes in 8 ticks, and it writes to the map only if something differs from what the
     * map already stores.
     */
    private void survey(ServerLevel server) {
        ItemStack map = storage.getItem(0);
        // With no height map in slot 0, any running pass is dropped.
        if (!map.is(Content.HEIGHT_MAP.get())) {
            surveySource = ItemStack.EMPTY;
            surveyHeights = null;
            entityData.set(SURVEYING, false);
            return;
        }

        // Each companion restarts its survey on its own tick offset.
        int phase = Math.floorMod(getUUID().hashCode(), 40);
        // The comparison is by object identity, so a new stack in slot 0 restarts the pass even if
        // it looks equal. With a phase of 17, passes also restart at ticks 17, 57, 97 and so on,
        // and an 8-tick pass finishes well before the next restart.
        if (map != surveySource || tickCount % 40 == phase) {
            surveySource = map;
            surveyCenter = blockPosition();
            // Scale is read from the map and clamped to 0..4; a missing value gives 0.
            surveyScale = Math.clamp(StackData.read(map).getIntOr("scale", 0), 0, 4);
            surveyRow = 0;
            surveyHeights = new int[32 * 32];
            entityData.set(SURVEYING, true);
        }
        if (surveyHeights == null) return;

        MapGadgetItem.sampleRows(server, surveyCenter, surveyScale, surveyHeights, surveyRow, 4);
        surveyRow += 4;
        // 32 is reached exactly because rows advance in steps of 4 from 0.
        if (surveyRow != 32) return;

        // A dirty flag, or a different center, scale, dimension or height grid, forces a rewrite.
        // A missing heights array alone always forces one, since it compares as an empty array
        // against 1024 entries.
        CompoundTag previous = StackData.read(map);
        if (previous.getBooleanOr("dirty", false)
                || previous.getIntOr("centerX", Integer.MIN_VALUE) != surveyCenter.getX()
                || previous.getIntOr("centerZ", Integer.MIN_VALUE) != surveyCenter.getZ()
                || previous.getIntOr("scale", -1) != surveyScale
                || !previous.getStringOr("dimension", "").equals(server.dimension().identifier().toString())
                || !Arrays.equals(previous.getIntArray("heights").orElse(new int[0]), surveyHeights)
        ) {
            MapGadgetItem.writeSample(server, surveyCenter, map, surveyScale, surveyHeights);
            // Notifies storage listeners that slot 0 changed.
            storage.setChanged();
        }
        surveyHeights = null;
        entityData.set(SURVEYING, false);
    }

    /**
     * Pulls item entities within 1.5 blocks of the bounding box, skipping any with a pickup delay
     * or rejected by ItemOwnership for this owner. Each stack merges slot by slot into the first
     * capacity() slots. For example, 40 cobblestone meeting a slot holding 50 of a maximum of 64
     * moves 14, and the next empty or matching slot takes the other 26.
     */
    void collectNearby(ServerLevel level) {
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.5),
                e -> !e.hasPickUpDelay() && ItemOwnership.allowed(e, owner))) {
            ItemStack remaining = item.getItem();
            for (int i = 0; i < capacity() && !remaining.isEmpty(); i++) {
                ItemStack current = storage.getItem(i);
                if (current.isEmpty() || ItemStack.isSameItemSameComponents(current, remaining)) {
                    int count = Math.min(remaining.getCount(), remaining.getMaxStackSize() - current.getCount());
                    if (count > 0) {
                        if (current.isEmpty()) storage.setItem(i, remaining.copyWithCount(count));
                        else current.grow(count);
                        remaining.shrink(count);
                    }
                }
            }
            // A fully absorbed entity is removed; otherwise it keeps the remainder.
            if (remaining.isEmpty()) item.discard();
            else item.setItem(remaining);
            storage.setChanged();
        }
    }

    @Override
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        // Lightning upgrades a PACK in place of the usual strike effects, since super is not
        // called; repeated strikes only set the flag again.
        if (kind == Kind.PACK) {
            entityData.set(UPGRADED, true);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 0.5, getZ(), 18, 0.4, 0.3, 0.4, 0.02);
        } else {
            super.thunderHit(level, bolt);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Players who are not authorized cannot hurt it; damage without a player source still
        // applies.
        if (source.getEntity() instanceof Player player && !authorized(player)) return false;
        return super.hurtServer(level, source, amount);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean byPlayer) {
        // All storage leaves in one carried item targeted at the owner; storage is cleared only if
        // that item spawned.
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), carriedStack());
        item.setTarget(owner);
        if (level.addFreshEntity(item)) storage.clearContent();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // All 54 slots are stored, including those beyond the current capacity.
        out.storeNullable("owner", UUIDUtil.CODEC, owner);
        out.putString("ownerName", ownerName);
        out.putBoolean("upgraded", upgraded());
        out.putBoolean("sitting", sitting);
        out.store("contents", ItemContainerContents.CODEC, ItemContainerContents.fromItems(
                IntStream.range(0, 54).mapToObj(storage::getItem).toList()));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Unlike restore, a missing owner stays null and a missing name stays empty.
        owner = in.read("owner", UUIDUtil.CODEC).orElse(null);
        ownerName = in.getStringOr("ownerName", "");
        entityData.set(LABEL, ownerName);
        entityData.set(UPGRADED, in.getBooleanOr("upgraded", false));
        sitting = in.getBooleanOr("sitting", false);
        NonNullList<ItemStack> items = NonNullList.withSize(54, ItemStack.EMPTY);
        in.read("contents", ItemContainerContents.CODEC).orElse(ItemContainerContents.EMPTY).copyInto(items);
        for (int i = 0; i < items.size(); i++) storage.setItem(i, items.get(i));
    }

    /**
     * Menu-facing window onto storage whose size is capacity(), so a 27-slot PACK menu sees slots
     * 0..26 while the rest stay hidden but kept. Each instance counts itself once toward
     * openViewers through its opened flag, so repeated start or stop calls from the same menu do
     * not skew the count.
     */
    private final class StorageView implements Container {
        private boolean opened;

        @Override public int getContainerSize() { return capacity(); }
        @Override public boolean isEmpty() { return storage.isEmpty(); }
        @Override public ItemStack getItem(int i) { return storage.getItem(i); }
        @Override public ItemStack removeItem(int i, int count) { return storage.removeItem(i, count); }
        @Override public ItemStack removeItemNoUpdate(int i) { return storage.removeItemNoUpdate(i); }
        @Override public void setItem(int i, ItemStack stack) { storage.setItem(i, stack); }
        @Override public void setChanged() { storage.setChanged(); }
        /**
         * Uses the same 8-block reach and authorization rule as the relief menu.
         */
        @Override public boolean stillValid(Player player) { return isAlive() && authorized(player) && distanceToSqr(player) < 64; }
        @Override public void clearContent() { storage.clearContent(); }
        @Override public void startOpen(ContainerUser viewer) {
            if (opened) return;
            opened = true;
            openViewers++;
            entityData.set(OPEN, true);
        }
        @Override public void stopOpen(ContainerUser viewer) {
            if (!opened) return;
            opened = false;
            openViewers = Math.max(0, openViewers - 1);
            entityData.set(OPEN, openViewers > 0);
        }
    }
}

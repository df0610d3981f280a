/*
 * Runs the block entity behind several kinds of FieldBlock, and kind() picks the behaviour each
 * time. Sprinklers fill a water tank and use it to moisten farmland and grow crops. Guide and
 * builder blocks cache a shape of cells, draw it with particles and place blocks into it. Traps
 * pin one entity in place. Buttons and targets end timed power pulses, and village markers outline
 * nearby village points. The static tick dispatches on kind every tick and does its heavier work
 * only once every 20 ticks. Each settings change goes through setChanged, which also sends a block
 * update to clients.
 */
package bravonix.oddworks;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import bravonix.oddworks.platform.FluidTank;
import bravonix.oddworks.platform.ResourceFluid;
import bravonix.oddworks.platform.StoredFluid;
import bravonix.oddworks.platform.Transfers;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.Person;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiRecord;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class FieldEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    /**
     * Nine slots, matching getContainerSize and the one-row chest menu; automation can reach them
     * only on sprinklers, and only with bone meal.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * Per-axis shape extents, kept within 1 to 16 by adjust and loadAdditional; together with
     * shape they form the cell cache key.
     */
    private int sizeX = 5;
    private int sizeY = 5;
    private int sizeZ = 5;
    /**
     * Shape index 0 to 3, cycled by nextShape, passed to GuideShape.cells and used to build the
     * shape name key in describe.
     */
    private int shape;
    /**
     * Pulse length in ticks; duration() steps it through 20, 40, … 200, while loading accepts
     * anything from 1 to 1200.
     */
    private int duration = 20;
    /**
     * When set, build walks the filled volume instead of the outline, but only for players with
     * infinite materials.
     */
    private boolean fill;
    /**
     * Game time at which tick resets a button or target's power to 0.
     */
    private long pulseUntil;
    /**
     * Entity held by a trap, or null while the trap is empty.
     */
    private UUID trapped;
    /**
     * Consecutive trap checks in which the held entity could not be found; it is not saved and
     * resets on arm or when the entity is found again.
     */
    private int missing;
    /**
     * Packed settings the cached lists belong to; every real key is at least 1, so -1 forces a
     * rebuild on first use.
     */
    private int geometryKey = -1;
    /**
     * Lazily built cell lists; an empty list means "not built yet" and is recomputed on demand.
     */
    private List<BlockPos> outline = List.of();
    private List<BlockPos> volume = List.of();
    /**
     * One tank of 4,000 units; isValid accepts only water and only on sprinklers, and every
     * content change marks the entity changed, which also syncs clients.
     */
    public final FluidTank fluid = new FluidTank(1, 4_000) {
        @Override
        public boolean isValid(int tank, ResourceFluid stack) {
            return kind() == FieldBlock.Kind.SPRINKLER && stack.is(Fluids.WATER);
        }

        @Override
        protected void onContentsChanged(int tank, StoredFluid previous) {
            FieldEntity.this.setChanged();
        }
    };

    public FieldEntity(BlockPos pos, BlockState state) {
        super(Content.FIELD_ENTITIES.get(), pos, state);
    }

    public FieldBlock.Kind kind() {
        // The block at this position must be a FieldBlock, or the cast fails.
        return ((FieldBlock) getBlockState().getBlock()).kind;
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
        return Component
                .translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    protected AbstractContainerMenu createMenu(
            int id,
            Inventory inventory) {
        // GENERIC_9x1 with one row gives exactly the nine slots of this container.
        return new ChestMenu(
                MenuType.GENERIC_9x1,
                id,
                inventory,
                this,
                1);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // On sprinklers every face exposes all nine slots; other kinds expose none, so hoppers
        // cannot reach their items.
        return kind() == FieldBlock.Kind.SPRINKLER ? new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 } : new int[] {};
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return kind() == FieldBlock.Kind.SPRINKLER && stack.is(Items.BONE_MEAL);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Nothing can be pulled out through a face; the sprinkler's bone meal is only used up in
        // irrigate.
        return false;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("sizeX", sizeX);
        output.putInt("sizeY", sizeY);
        output.putInt("sizeZ", sizeZ);
        output.putInt("shape", shape);
        output.putBoolean("fill", fill);
        output.putInt("duration", duration);
        output.putLong("pulseUntil", pulseUntil);
        if (trapped != null) {
            output.putString("trapped", trapped.toString());
        }
        // The tank has a single slot, so the first list entry is its whole content.
        output.store("fluid", StoredFluid.OPTIONAL_CODEC, fluid.copyToList().getFirst());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Starts from a fresh empty list so slots absent from the save end up empty instead of
        // keeping old stacks.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        // Clamping repairs bad saved values; for example a stored sizeX of 40 loads as 16 and 0
        // loads as 1.
        sizeX = Math.clamp(input.getIntOr("sizeX", 5), 1, 16);
        sizeY = Math.clamp(input.getIntOr("sizeY", 5), 1, 16);
        sizeZ = Math.clamp(input.getIntOr("sizeZ", 5), 1, 16);
        shape = Math.clamp(input.getIntOr("shape", 0), 0, 3);
        fill = input.getBooleanOr("fill", false);
        duration = Math.clamp(input.getIntOr("duration", 20), 1, 1200);
        pulseUntil = input.getLongOr("pulseUntil", 0L);
        // A missing or malformed UUID string fails to parse, and the trap loads as empty.
        try {
            trapped = UUID.fromString(input.getStringOr("trapped", ""));
        } catch (IllegalArgumentException ignored) {
            trapped = null;
        }
        StoredFluid stored = input.read("fluid", StoredFluid.OPTIONAL_CODEC).orElse(StoredFluid.EMPTY);
        // Only stored water is restored into the tank; any other fluid, or none, leaves it empty.
        fluid.restore(stored.getFluid() == Fluids.WATER ? stored : StoredFluid.EMPTY, 4_000);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saved state, so the client copy receives items, settings
        // and fluid.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Besides marking the entity dirty, a server-side call sends a block update, which delivers
     * the new state through getUpdatePacket; removed entities send none.
     */
    @Override
    public void setChanged() {
        super.setChanged();
        if (level != null && !level.isClientSide() && !isRemoved()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Overridden with no body, so the superclass's removal side effects do not run.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    public boolean hasContents() {
        // True when any slot holds items or the tank holds any water.
        return !isEmpty() || fluid.getAmountAsInt(0) > 0;
    }

    /**
     * Builds an item of this block that carries the whole saved state as block entity data, and
     * the items again as container contents when any slot is filled. When the entity has any
     * contents, the item's stack size is capped at 1, so it cannot stack. The entity needs a level
     * for the registry access.
     */
    public ItemStack carriedStack() {
        ItemStack stack = new ItemStack(getBlockState().getBlock());
        stack.set(
                DataComponents.BLOCK_ENTITY_DATA,
                TypedEntityData.of(getType(), saveWithoutMetadata(level.registryAccess())));
        if (!isEmpty()) {
            stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        }
        if (hasContents()) {
            stack.set(DataComponents.MAX_STACK_SIZE, 1);
        }
        return stack;
    }

    /**
     * Changes one axis by delta and clamps the result; for example sizeX 16 plus 1 stays 16 and
     * sizeX 1 minus 3 becomes 1. The cached cells are rebuilt the next time cells() runs, because
     * the key changes.
     */
    public void adjust(Player player, Direction.Axis axis, int delta) {
        switch (axis) {
            case X -> sizeX = Math.clamp(sizeX + delta, 1, 16);
            case Y -> sizeY = Math.clamp(sizeY + delta, 1, 16);
            case Z -> sizeZ = Math.clamp(sizeZ + delta, 1, 16);
            default -> {
            }
        }
        setChanged();
        describe(player);
    }

    public void nextShape(Player player) {
        // Cycles the shape 0, 1, 2, 3 and back to 0.
        shape = (shape + 1) % 4;
        setChanged();
        describe(player);
    }

    public void toggleFill(Player player) {
        fill = !fill;
        setChanged();
        describe(player);
    }

    /**
     * Shows a status overlay with the shape name, the three sizes and whether fill or outline mode
     * is active.
     */
    private void describe(Player player) {
        player.sendOverlayMessage(Component.translatable(
                "oddworks.guide.status",
                Component.translatable("oddworks.guide.shape." + shape),
                sizeX,
                sizeY,
                sizeZ,
                fill ? Component.translatable("oddworks.guide.fill")
                        : Component.translatable("oddworks.guide.outline")));
    }

    /**
     * Returns the outline or the filled volume from GuideShape, building each list once per
     * settings key. Each size is at most 16, so it fits in 5 bits and no fields overlap. For
     * example sizes 5, 5, 5 with shape 2 pack to 5 + 160 + 5120 + 65536 = 70821. A key change
     * empties both lists.
     */
    public List<BlockPos> cells(boolean allowFill) {
        // Cache key packing the three sizes and the shape index.
        int key = sizeX | (sizeY << 5) | (sizeZ << 10) | (shape << 15);
        if (geometryKey != key) {
            geometryKey = key;
            outline = List.of();
            volume = List.of();
        }
        if (allowFill) {
            if (volume.isEmpty()) {
                volume = List.copyOf(GuideShape.cells(worldPosition, sizeX, sizeY, sizeZ, shape, true));
            }
            return volume;
        }
        if (outline.isEmpty()) {
            outline = List.copyOf(GuideShape.cells(worldPosition, sizeX, sizeY, sizeZ, shape, false));
        }
        return outline;
    }

    /**
     * Places the block item in the player's hand into empty cells. A fake player carrying the
     * player's UUID does the placing, so placement runs through normal item use. It needs the
     * server and a redstone signal at this block. It stops after 64 placements, or when a
     * non-creative player's stack runs out, and returns the count placed.
     */
    public int build(Player player, InteractionHand hand) {
        if (!(level instanceof ServerLevel serverLevel) || !level.hasNeighborSignal(worldPosition)) {
            return 0;
        }
        ItemStack used = player.getItemInHand(hand);
        if (!(used.getItem() instanceof BlockItem)) {
            return 0;
        }

        FakePlayer fake = FakePlayer.get(serverLevel, new GameProfile(
                player.getUUID(),
                "Oddworks"));
        // The fake player's inventory is cleared before use and again in finally, so no
        // handed-over copy stays behind, even if placement throws.
        fake.getInventory().clearContent();
        // The fake player takes the real player's creative or survival mode, so placement follows
        // the same game-mode rules.
        fake.gameMode.changeGameModeForPlayer(player.hasInfiniteMaterials()
                ? GameType.CREATIVE
                : GameType.SURVIVAL);
        int placed = 0;
        try {
            // The filled volume is used only when fill is on and the player has infinite
            // materials; otherwise the outline is used.
            for (BlockPos pos : cells(fill && player.hasInfiniteMaterials())) {
                if (placed >= 64 || (!player.hasInfiniteMaterials() && used.isEmpty())) {
                    break;
                }
                // Skips unloaded, out-of-height, out-of-border and occupied cells. Interaction and
                // item-use checks use the real player, not the fake one.
                if (!serverLevel.hasChunkAt(pos)
                        || serverLevel.isOutsideBuildHeight(pos)
                        || !serverLevel.getWorldBorder().isWithinBounds(pos)
                        || !serverLevel.getBlockState(pos).isAir()
                        || !serverLevel.mayInteract(player, pos)
                        || !player.mayUseItemAt(pos, Direction.UP, used)) {
                    continue;
                }

                // The fake player stands on the cell above and clicks the top face of the target
                // with a one-item copy. The real stack is charged only if the action consumed and
                // the cell is no longer air.
                fake.snapTo(Vec3.atBottomCenterOf(pos.above()));
                fake.setItemInHand(InteractionHand.MAIN_HAND, used.copyWithCount(1));
                InteractionResult result = fake.gameMode.useItemOn(
                        fake,
                        serverLevel,
                        fake.getMainHandItem(),
                        InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
                if (result.consumesAction() && !serverLevel.getBlockState(pos).isAir()) {
                    used.consume(1, player);
                    placed++;
                }
            }
        } finally {
            fake.getInventory().clearContent();
        }
        player.sendOverlayMessage(
                Component.translatable("oddworks.guide.placed", placed));
        return placed;
    }

    public void duration(Player player) {
        // Steps 20 → 40 → … → 200 → 20; a loaded 210 goes to 20, and a loaded 30 goes to 50.
        duration = duration >= 200 ? 20 : duration + 20;
        setChanged();
        player.sendOverlayMessage(
                Component.translatable("oddworks.field.duration", duration));
    }

    /**
     * Sets the clamped power (0 to 15) and records expiry at the current game time plus duration;
     * tick clears the power once that time is reached.
     */
    public void pulse(int power) {
        pulseUntil = level.getGameTime() + duration;
        level.setBlock(
                worldPosition,
                getBlockState().setValue(BlockStateProperties.POWER, Math.clamp(power, 0, 15)),
                Block.UPDATE_ALL);
        setChanged();
    }

    /**
     * Releases any held entity, opens the trap and sets its power to 0.
     */
    public void arm() {
        trapped = null;
        missing = 0;
        level.setBlock(
                worldPosition,
                getBlockState()
                        .setValue(BlockStateProperties.OPEN, true)
                        .setValue(BlockStateProperties.POWER, 0),
                Block.UPDATE_ALL);
        setChanged();
    }

    /**
     * Runs every tick for traps. A redstone signal releases any held entity. A held entity missing
     * for 200 checks in a row, dead, or more than 4 blocks from the centre (squared distance 16)
     * is released. Otherwise it is held still at the block's centre. An open, empty trap catches
     * the first living mob in its box, stretched 0.2 up and down, then closes and powers at 15.
     */
    private void trap(ServerLevel serverLevel) {
        if (serverLevel.hasNeighborSignal(worldPosition)) {
            if (trapped != null) {
                arm();
            }
            return;
        }
        if (trapped != null) {
            Entity entity = serverLevel.getEntity(trapped);
            if (entity == null) {
                missing++;
                if (missing >= 200) {
                    arm();
                }
                return;
            }
            if (!entity.isAlive() || entity.distanceToSqr(Vec3.atCenterOf(worldPosition)) > 16.0) {
                arm();
                return;
            }
            missing = 0;
            entity.setDeltaMovement(Vec3.ZERO);
            entity.setPos(
                    worldPosition.getX() + 0.5,
                    worldPosition.getY() + 0.1875,
                    worldPosition.getZ() + 0.5);
            entity.syncVelocity = true;
        } else if (getBlockState().getValue(BlockStateProperties.OPEN)) {
            List<Mob> found = serverLevel.getEntitiesOfClass(
                    Mob.class,
                    new AABB(worldPosition).inflate(0.0, 0.2, 0.0),
                    Mob::isAlive);
            if (!found.isEmpty()) {
                trapped = found.getFirst().getUUID();
                level.setBlock(
                        worldPosition,
                        getBlockState().setValue(BlockStateProperties.OPEN, false).setValue(BlockStateProperties.POWER, 15),
                        Block.UPDATE_ALL);
                setChanged();
            }
        }
    }

    /**
     * Lists village points of interest within 48 blocks, occupied or not, whose chunks are loaded;
     * on the client it returns an empty list.
     */
    public List<BlockPos> villagePoints() {
        if (!(level instanceof ServerLevel serverLevel)) {
            return List.of();
        }
        return serverLevel.getPoiManager()
                .getInRange(poi -> poi.is(PoiTypeTags.VILLAGE), worldPosition, 48, PoiManager.Occupancy.ANY)
                .map(PoiRecord::getPos)
                .filter(serverLevel::hasChunkAt)
                .toList();
    }

    public void inspect(Player player, ItemStack held) {
        if (held.isEmpty()) {
            player.sendSystemMessage(Component.translatable("oddworks.donation.help"));
            return;
        }
        String modId = BuiltInRegistries.ITEM.getKey(held.getItem()).getNamespace();
        Optional<ModContainer> mod = FabricLoader.getInstance().getModContainer(modId);
        String modName = mod.map(container -> container.getMetadata().getName()).orElse(modId);
        String authors = mod.map(container -> container.getMetadata().getAuthors().stream()
                .map(Person::getName)
                .collect(Collectors.joining(", "))).orElse("Mojang");
        player.sendSystemMessage(Component.translatable(
                "oddworks.donation.info",
                held.getHoverName(),
                modName,
                authors));
        mod.flatMap(container -> container.getMetadata().getContact().get("homepage"))
                .filter(url -> url.startsWith("https://") || url.startsWith("http://"))
                .ifPresent(url -> player.sendSystemMessage(Component.literal(url)));
    }

    /**
     * Takes exactly 5 water units per run. If fewer are available, the transaction closes
     * uncommitted, nothing is removed and false is returned. Then it scans a box of the configured
     * radius that runs from 2 below to 1 above the block. For example radius 4 gives 9 × 4 × 9 =
     * 324 positions. Dry farmland is set to full moisture. Crops that are not fully grown use bone
     * meal from the first slot that holds it, or else get a 1 in 16 chance of natural growth.
     */
    public boolean irrigate(ServerLevel serverLevel) {
        ResourceFluid water = ResourceFluid.of(Fluids.WATER);
        try (Transaction transaction = Transaction.openOuter()) {
            if (fluid.extract(water, 5, transaction) != 5) {
                return false;
            }
            transaction.commit();
        }
        int radius = ServerConfig.SPRINKLER_RANGE.get();
        for (BlockPos pos : BlockPos.betweenClosed(
                worldPosition.offset(-radius, -2, -radius),
                worldPosition.offset(radius, 1, radius))) {
            if (!serverLevel.hasChunkAt(pos)) {
                continue;
            }
            BlockState state = serverLevel.getBlockState(pos);
            if (state.getBlock() instanceof FarmlandBlock && state.getValue(FarmlandBlock.MOISTURE) < 7) {
                serverLevel.setBlock(pos, state.setValue(FarmlandBlock.MOISTURE, 7), Block.UPDATE_CLIENTS);
            }
            if (state.getBlock() instanceof CropBlock crop && !crop.isMaxAge(state)) {
                int slot = IntStream.range(0, 9)
                        .filter(index -> getItem(index).is(Items.BONE_MEAL))
                        .findFirst()
                        .orElse(-1);
                if (slot >= 0) {
                    // A successful growCrop uses up bone meal from the slot, so the inventory is
                    // marked changed.
                    if (BoneMealItem.growCrop(getItem(slot), serverLevel, pos)) {
                        setChanged();
                    }
                } else if (serverLevel.getRandom().nextInt(16) == 0) {
                    crop.growCrops(serverLevel, pos, state);
                }
            }
        }
        serverLevel.sendParticles(
                ParticleTypes.FALLING_WATER,
                worldPosition.getX() + 0.5,
                worldPosition.getY() + 1.0,
                worldPosition.getZ() + 0.5,
                16,
                radius,
                0.4,
                radius,
                0.05);
        return true;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, FieldEntity field) {
        // All work is server-side; client ticks return at once.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (field.kind() == FieldBlock.Kind.TRAP) {
            field.trap(serverLevel);
            return;
        }
        // Ends an expired pulse for buttons and targets by resetting their power.
        if ((field.kind() == FieldBlock.Kind.BUTTON
                || field.kind() == FieldBlock.Kind.WOOD_BUTTON
                || field.kind() == FieldBlock.Kind.TARGET)
                && state.getValue(BlockStateProperties.POWER) > 0
                && level.getGameTime() >= field.pulseUntil) {
            level.setBlock(pos, state.setValue(BlockStateProperties.POWER, 0), Block.UPDATE_ALL);
        }
        if (field.kind() == FieldBlock.Kind.TARGET) {
            // A target mirrors the redstone signal from the block behind its facing into OPEN.
            boolean front = level.getSignal(
                    pos.relative(state.getValue(BlockStateProperties.FACING).getOpposite()),
                    state.getValue(BlockStateProperties.FACING).getOpposite()) > 0;
            if (front != state.getValue(BlockStateProperties.OPEN)) {
                // Reads the state again because the power reset above may already have replaced
                // it; the stale state would undo that reset.
                level.setBlock(pos, level.getBlockState(pos).setValue(BlockStateProperties.OPEN, front), Block.UPDATE_ALL);
            }
        }
        // The remaining work runs once a second, staggered by position.
        if (level.getGameTime() % 20L != Math.floorMod(pos.asLong(), 20)) {
            // floorMod keeps the phase in 0 to 19 even for negative packed positions, so each
            // block fires once every 20 ticks.
            return;
        }
        if (field.kind() == FieldBlock.Kind.SPRINKLER) {
            // Pulls up to 200 water per run from fluid storage below, entering through its top
            // face, before irrigating.
            Transfers.moveFluids(
                    FluidStorage.SIDED.find(level, pos.below(), Direction.UP),
                    field.fluid,
                    stack -> stack.is(Fluids.WATER),
                    200,
                    null);
            field.irrigate(serverLevel);
        }
        if ((field.kind() == FieldBlock.Kind.GUIDE || field.kind() == FieldBlock.Kind.BUILDER)
                && level.hasNeighborSignal(pos)) {
            List<BlockPos> shape = field.cells(false);
            // Limits the drawing to about 200 particles; for example 650 cells give step (650 +
            // 199) / 200 = 4, which draws 163 particles. An empty shape gives step 1, and the loop
            // does not run.
            int step = Math.max(1, (shape.size() + 199) / 200);
            for (int i = 0; i < shape.size(); i += step) {
                BlockPos cell = shape.get(i);
                serverLevel.sendParticles(
                        ParticleTypes.END_ROD,
                        cell.getX() + 0.5,
                        cell.getY() + 0.5,
                        cell.getZ() + 0.5,
                        1,
                        0.0,
                        0.0,
                        0.0,
                        0.0);
            }
        }
        // An open village marker puts particles above each point. It also traces a rectangle
        // around their x/z extent, padded by 8 blocks, every 2 blocks at this block's height.
        if (field.kind() == FieldBlock.Kind.VILLAGE && state.getValue(BlockStateProperties.OPEN)) {
            List<BlockPos> spots = field.villagePoints();
            for (BlockPos spot : spots) {
                serverLevel.sendParticles(
                        ParticleTypes.HAPPY_VILLAGER,
                        spot.getX() + 0.5,
                        spot.getY() + 1.5,
                        spot.getZ() + 0.5,
                        3,
                        0.1,
                        0.2,
                        0.1,
                        0.0);
            }
            if (!spots.isEmpty()) {
                // The lists are non-empty here, so the orElse fallbacks are never taken.
                int minX = spots.stream().mapToInt(Vec3i::getX).min().orElse(0) - 8;
                int maxX = spots.stream().mapToInt(Vec3i::getX).max().orElse(0) + 8;
                int minZ = spots.stream().mapToInt(Vec3i::getZ).min().orElse(0) - 8;
                int maxZ = spots.stream().mapToInt(Vec3i::getZ).max().orElse(0) + 8;
                for (int x = minX; x <= maxX; x += 2) {
                    for (int z : new int[] { minZ, maxZ }) {
                        serverLevel.sendParticles(
                                ParticleTypes.COMPOSTER,
                                x + 0.5,
                                pos.getY() + 1.0,
                                z + 0.5,
                                1,
                                0.0,
                                0.0,
                                0.0,
                                0.0);
                    }
                }
                for (int z = minZ; z <= maxZ; z += 2) {
                    for (int x : new int[] { minX, maxX }) {
                        serverLevel.sendParticles(
                                ParticleTypes.COMPOSTER,
                                x + 0.5,
                                pos.getY() + 1.0,
                                z + 0.5,
                                1,
                                0.0,
                                0.0,
                                0.0,
                                0.0);
                    }
                }
            }
        }
    }
}

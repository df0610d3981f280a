/*
 * Runs a vanilla enchanting table or anvil for a fake player, paying with experience fluid held in
 * a tank. The machine has nine item slots and a tank that takes only experience fluid. Once every
 * 20 ticks, offset by its position, tick pulls experience from each loaded neighbour's fluid
 * storage. If the block is powered, process then tries one operation: slot 0 is the input, slot 1
 * holds lapis or the second anvil item, and the result goes to slot 2. The fluid is drawn inside a
 * transaction, so a failed step keeps the fluid. The block's enchanting flag picks the mode, and
 * tier picks which of the three enchanting offers is used.
 */
package bravonix.oddworks;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import bravonix.oddworks.platform.FluidTank;
import bravonix.oddworks.platform.ResourceFluid;
import bravonix.oddworks.platform.StoredFluid;
import bravonix.oddworks.platform.Transfers;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Enchants or combines items with experience drawn from a piped reservoir. */
public final class ArcaneEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    /**
     * Only slots 0 (input), 1 (lapis or second item) and 2 (output) are reached by process and the
     * sided rules. The size of this list must stay equal to getContainerSize.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
    /**
     * Index into the enchanting menu's three offers, kept in 0..2 by the clamp in loadAdditional
     * and the wrap in cycle. The default 2 picks the third offer.
     */
    private int tier = 2;

    /** Piped experience reservoir. */
    public final FluidTank fluid = new FluidTank(1, 16000) {
        @Override
        public boolean isValid(int index, ResourceFluid value) {
            // Only the experience source fluid may enter the tank.
            return value.is(ExperienceFluid.SOURCE.get());
        }

        @Override
        protected void onContentsChanged(int index, StoredFluid before) {
            // Marks the block entity dirty so that tank changes are saved.
            ArcaneEntity.this.setChanged();
        }
    };

    public ArcaneEntity(BlockPos position, BlockState state) {
        super(Content.ARCANE_ENTITIES.get(), position, state);
    }

    public boolean enchanting() {
        // The cast assumes that this entity only ever sits on an ArcaneBlock.
        return ((ArcaneBlock) getBlockState().getBlock()).enchanting;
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
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new MachineMenu(id, inventory, this);
    }

    /** Returns the offered enchantment level. */
    public int offer() {
        return tier + 1;
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // The bottom face exposes the output slot 2, the top face the input slot 0, and each
        // horizontal face slot 1.
        return side == Direction.DOWN
            ? new int[] {2}
            : side == Direction.UP ? new int[] {0} : new int[] {1};
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack value, Direction side) {
        // && binds tighter than ||, so slot 0 accepts anything. Slot 1 accepts any item in anvil
        // mode and only lapis in enchanting mode.
        return slot == 0 || slot == 1 && (!enchanting() || value.is(Items.LAPIS_LAZULI));
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack value, Direction side) {
        return slot == 2;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("tier", tier);
        // The tank has a single slot. The optional codec also accepts an empty stack.
        output.store("fluid", StoredFluid.OPTIONAL_CODEC, fluid.copyToList().getFirst());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Starts from a fresh list so that slots absent from the saved data load empty instead of
        // keeping their old items.
        items = NonNullList.withSize(9, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        // For example, a saved 5 becomes 2, a saved -1 becomes 0, and a missing key gives 2.
        tier = Math.clamp(input.getIntOr("tier", 2), 0, 2);
        StoredFluid liquid = input.read("fluid", StoredFluid.OPTIONAL_CODEC).orElse(StoredFluid.EMPTY);
        // Restores the tank only from a non-empty experience stack. Any other saved fluid leaves
        // the tank as it is.
        if (!liquid.isEmpty() && liquid.is(ExperienceFluid.SOURCE.get()))
            fluid.restore(liquid, 16000);
    }

    /**
     * Left empty, so the base class's removal side effects, such as dropping the stored items, do
     * not run here.
     */
    @Override
    public void preRemoveSideEffects(BlockPos position, BlockState state) {
    }

    /** Tests whether the machine holds items or experience. */
    public boolean hasContents() {
        return !isEmpty() || fluid.getAmountAsInt(0) > 0;
    }

    /** Builds an item stack carrying the machine and its contents. */
    public ItemStack carriedStack() {
        ItemStack stack = new ItemStack(getBlockState().getBlock());
        // saveWithoutMetadata writes the items, the tier and the fluid, so placing this stack can
        // bring the machine back. It needs level to be non-null.
        stack.set(DataComponents.BLOCK_ENTITY_DATA,
            TypedEntityData.of(getType(), saveWithoutMetadata(level.registryAccess())));
        if (!isEmpty()) stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        // A stack with contents is limited to a size of 1 so that it does not merge with other
        // stacks.
        if (hasContents()) stack.set(DataComponents.MAX_STACK_SIZE, 1);
        return stack;
    }

    /** Shifts the offered enchantment level. */
    public void cycle(Player player) {
        // The tier steps 0→1→2→0, and describe shows tier + 1, which is a value from 1 to 3.
        tier = (tier + 1) % 3;
        setChanged();
        describe(player);
    }

    /** Reports the machine state to a player. */
    public void describe(Player player) {
        player.sendOverlayMessage(Component.translatable(
            "oddworks.arcane.status",
            tier + 1,
            fluid.getAmountAsInt(0)));
    }

    /** Ticks the arcane machine. */
    public static void tick(Level level, BlockPos position, BlockState state, ArcaneEntity machine) {
        if (!(level instanceof ServerLevel server))
            return;
        // Works on one tick in 20. floorMod keeps the phase in 0..19 even for a negative asLong;
        // for example, -3 gives 17. This spreads machines across different ticks.
        if (level.getGameTime() % 20 != Math.floorMod(position.asLong(), 20))
            return;
        // For each of the six faces whose chunk is loaded, moves up to 1000 of experience fluid
        // from the neighbour's storage into the tank. The storage is looked up from the face that
        // points back at the machine.
        for (Direction face : Direction.values())
            if (level.hasChunkAt(position.relative(face)))
                Transfers.moveFluids(
                    FluidStorage.SIDED.find(level, position.relative(face), face.getOpposite()),
                    machine.fluid,
                    value -> value.is(ExperienceFluid.SOURCE.get()),
                    1000,
                    null);
        // Runs after the fluid pull, so fluid gathered on this tick can already pay.
        if (level.hasNeighborSignal(position))
            machine.process(server);
    }

    /** Attempts one enchantment or anvil transmutation. */
    public boolean process(ServerLevel server) {
        // An operation needs an input, and the output slot must be empty so that nothing is
        // overwritten.
        if (getItem(0).isEmpty() || !getItem(2).isEmpty())
            return false;
        // The fixed profile gives the same fake player on every call. Its inventory is cleared,
        // creative building is switched off so the menus charge normal costs, and its level is set
        // to 100 so their level checks pass. The real payment comes from the tank.
        FakePlayer fake = FakePlayer.get(server, new GameProfile(
            UUID.fromString("dbaf7c2f-2763-4dc2-bbc2-fd68a1c4d129"), "Oddworks"));
        fake.getInventory().clearContent();
        fake.getAbilities().instabuild = false;
        fake.experienceLevel = 100;
        fake.experienceProgress = 0F;
        ResourceFluid xp = ResourceFluid.of(ExperienceFluid.SOURCE.get());
        try {
            if (enchanting()) {
                // Enchanting takes exactly one item and needs lapis in slot 1.
                if (getItem(0).getCount() != 1 || !getItem(1).is(Items.LAPIS_LAZULI))
                    return false;
                EnchantmentMenu menu = new EnchantmentMenu(0, fake.getInventory(),
                    ContainerLevelAccess.create(server, worldPosition));
                menu.getSlot(0).set(getItem(0).copy());
                menu.getSlot(1).set(getItem(1).copy());
                // costs[tier] is the level that the chosen offer requires. A cost of zero or less,
                // or a negative clue, means there is no offer in that place.
                int level = menu.costs[tier];
                if (level <= 0 || menu.enchantClue[tier] < 0)
                    return false;
                // The level cost is turned into fluid units by multiplying by MB_PER_POINT, capped
                // at Integer.MAX_VALUE before the int cast.
                int cost = (int) Math.min(Integer.MAX_VALUE, XpPoints.baseForLevel(level) * XpPoints.MB_PER_POINT);
                // Returning without commit aborts the transaction, which undoes the fluid
                // extraction. The full cost must be available, and clickMenuButton must accept the
                // tier.
                try (Transaction tx = Transaction.openOuter()) {
                    if (fluid.extract(xp, cost, tx) != cost || !menu.clickMenuButton(fake, tier))
                        return false;
                    ItemStack result = menu.getSlot(0).getItem();
                    // An unchanged input means nothing was enchanted, so the operation aborts.
                    if (ItemStack.isSameItemSameComponents(result, getItem(0)))
                        return false;
                    setItem(0, ItemStack.EMPTY);
                    // Slot 1 takes the lapis that the menu left after paying.
                    setItem(1, menu.getSlot(1).getItem().copy());
                    setItem(2, result.copy());
                    tx.commit();
                }
            }
            else {
                // In anvil mode, slot 1 may be empty, or it may hold a second item or material.
                AnvilMenu menu = new AnvilMenu(0, fake.getInventory(),
                    ContainerLevelAccess.create(server, worldPosition));
                menu.getSlot(0).set(getItem(0).copy());
                menu.getSlot(1).set(getItem(1).copy());
                // Passes the input's current name to the menu so that the result keeps it.
                if (getItem(0).has(DataComponents.CUSTOM_NAME))
                    menu.setItemName(getItem(0).getHoverName().getString());
                menu.createResult();
                // The result is copied before onTake, which may change the menu's result slot.
                ItemStack result = menu.getSlot(2).getItem().copy();
                int cost = (int) Math.min(Integer.MAX_VALUE,
                    XpPoints.baseForLevel(menu.getCost()) * XpPoints.MB_PER_POINT);
                // No result, or a zero cost, means the anvil has nothing to do.
                if (result.isEmpty() || cost <= 0)
                    return false;
                try (Transaction tx = Transaction.openOuter()) {
                    if (fluid.extract(xp, cost, tx) != cost)
                        return false;
                    // Runs the menu's take logic for the fake player, which consumes the menu's
                    // input slots. If the input is still there, the operation aborts.
                    menu.getSlot(2).onTake(fake, result);
                    if (!menu.getSlot(0).getItem().isEmpty())
                        return false;
                    setItem(0, ItemStack.EMPTY);
                    // Slot 1 keeps whatever second item the anvil did not use.
                    setItem(1, menu.getSlot(1).getItem().copy());
                    setItem(2, result);
                    tx.commit();
                }
            }
            setChanged();
            return true;
        }
        finally {
            // Runs on every return path, so no items or levels carry over to the next call on the
            // shared fake player.
            fake.getInventory().clearContent();
            fake.experienceLevel = 0;
            fake.experienceProgress = 0F;
            fake.totalExperience = 0;
        }
    }
}

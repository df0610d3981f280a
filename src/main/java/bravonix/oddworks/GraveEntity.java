/*
 * A 54-slot grave container shown as a six-row chest and tied to an owner UUID and a display name.
 * Access goes through authorized, which allows the owner, players able to use game-master blocks,
 * or anyone when no owner is set, but never spectators. Contents and owner persist through save
 * and load, stay in place when the block is removed, and travel inside the item built by
 * carriedStack.
 */
package bravonix.oddworks;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class GraveEntity extends BaseContainerBlockEntity {
    /**
     * Holds 54 slots to match getContainerSize; loadAdditional rebuilds the list at that size
     * before filling it.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(54, ItemStack.EMPTY);
    UUID owner;
    String ownerName = "";

    public GraveEntity(BlockPos position, BlockState state) {
        super(Content.GRAVE_ENTITIES.get(), position, state);
    }
    @Override public int getContainerSize() { return 54; }
    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> values) { items = values; }
    @Override protected Component getDefaultName() {
        return Component.translatable("oddworks.grave.name", ownerName);
    }
    @Override protected AbstractContainerMenu createMenu(int id, Inventory inv) {
        return ChestMenu.sixRows(id, inv, this);
    }

    public boolean authorized(Player player) {
        return !player.isSpectator() && (owner == null || owner.equals(player.getUUID())
                || player.canUseGameMasterBlocks());
    }

    @Override public boolean canOpen(Player player) { return authorized(player) && super.canOpen(player); }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        // An unowned grave writes no owner key, which loads back as unowned.
        if (owner != null) output.putString("owner", owner.toString());
        output.putString("ownerName", ownerName);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        items = NonNullList.withSize(54, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        ownerName = input.getStringOr("ownerName", "");
        try {
            // A missing or malformed owner string makes UUID.fromString throw, and the grave then
            // loads as unowned, which leaves it open to any non-spectator.
            owner = UUID.fromString(input.getStringOr("owner", ""));
        } catch (IllegalArgumentException ignored) { owner = null; }
    }

    // Contents stay in the block entity instead of being dropped on removal.
    @Override public void preRemoveSideEffects(BlockPos position, BlockState state) {}

    /**
     * Builds the grave item from the full block-entity data (items, owner and name), so placing it
     * restores the grave. Non-empty graves also get a container component for their contents and a
     * stack size of 1, so graves with contents never merge. It reads level, so the entity must be
     * in a level.
     */
    public ItemStack carriedStack() {
        var stack = new ItemStack(Content.GRAVE.get());
        stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(getType(),
                saveWithoutMetadata(level.registryAccess())));
        if (!isEmpty()) {
            stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
            stack.set(DataComponents.MAX_STACK_SIZE, 1);
        }
        return stack;
    }

    public void recover(Player player) {
        if (!authorized(player)) return;
        for (int i = 0; i < 54; i++) {
            var stack = getItem(i);
            if (stack.isEmpty()) continue;
            // Inventory.add shrinks the stack by the amount that fit, so the slot is rewritten
            // with the leftover, or emptied.
            player.getInventory().add(stack);
            setItem(i, stack.isEmpty() ? ItemStack.EMPTY : stack);
        }
        setChanged();
        player.containerMenu.broadcastChanges();
        // A fully emptied grave removes itself; otherwise its menu opens so the player can see
        // what did not fit.
        if (isEmpty()) level.removeBlock(worldPosition, false);
        else player.openMenu(this);
    }
}

/*
 * Container menu that shows a copy of a height-map stack in one locked slot and offers button 0 to
 * re-sample the terrain. A menu opened from a hand stays valid only while the same player holds
 * that same stack object in that hand. A menu with an empty source is always valid. The button
 * works on the server only: it reads the center, scale and dimension from the stack's data,
 * resamples into the original stack, then refreshes the shown copy and broadcasts changes.
 */
package bravonix.oddworks;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Read-only view of a height map, with a button that re-samples the terrain around the
 * map's center.
 */
public final class ReliefMenu extends AbstractContainerMenu {

    private final ItemStack source;
    private final BooleanSupplier valid;
    private final Player owner;
    private final SimpleContainer view = new SimpleContainer(1);

    public ReliefMenu(int id, Inventory inv) {
        this(id, inv, ItemStack.EMPTY, InteractionHand.MAIN_HAND);
    }

    public ReliefMenu(int id, Inventory inv, ItemStack source, InteractionHand hand) {
        // The check is identity (==), so moving, splitting or replacing the held stack closes the
        // menu.
        this(id, inv, source, () -> inv.player.getItemInHand(hand) == source);
    }

    public ReliefMenu(int id, Inventory inv, ItemStack source, BooleanSupplier valid) {
        super(Content.RELIEF_MENU.get(), id);
        this.source = source;
        this.valid = valid;
        this.owner = inv.player;
        // The slot holds a copy, so the real stack is never exposed through the container.
        view.setItem(0, source.copy());
        // Display-only slot holding a copy of the map.
        addSlot(new Slot(view, 0, 10, 180) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return false;
            }
        });
    }

    public ItemStack map() {
        return view.getItem(0);
    }

    @Override
    public boolean stillValid(Player player) {
        // && binds tighter than ||. An empty source is always valid; otherwise it must be the
        // opening player and the supplier must still hold.
        return source.isEmpty() || player == owner && valid.getAsBoolean();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // There is no shift-click movement; the only slot is locked.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean clickMenuButton(Player player, int button) {
        // Only button 0 is handled, and only on the server, with a real source stack that is still
        // valid.
        if (button != 0 || !stillValid(player) || source.isEmpty() || !(player.level() instanceof ServerLevel level)) {
            return false;
        }
        CompoundTag tag = StackData.read(source);
        // Only re-sample maps of the dimension the player is in.
        if (!tag.getStringOr("dimension", "").equals(level.dimension().identifier().toString())) {
            return false;
        }
        // The stored center gives X and Z; Y comes from the player's current height. Missing keys
        // fall back to 0.
        MapGadgetItem.sample(level,
                new BlockPos(tag.getIntOr("centerX", 0), player.blockPosition().getY(), tag.getIntOr("centerZ", 0)),
                source, tag.getIntOr("scale", 0));
        // sample changes the source stack, so the displayed copy is refreshed from it before
        // changes are sent.
        view.setItem(0, source.copy());
        broadcastChanges();
        return true;
    }
}

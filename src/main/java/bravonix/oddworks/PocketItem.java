/*
 * A one-per-stack pouch that keeps its contents in the stack's container component. It remembers
 * the last non-empty stack stored, at count one, as a filter in its custom data. Using it opens
 * PocketMenu on that stack; shift-using empties it into the inventory and forgets the filter.
 * Using it on a block places a stored block item through that item's own logic. collect puts an
 * incoming stack into the first pocket in the inventory whose filter matches.
 */
package bravonix.oddworks;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Holds one stack and collects pickups that match its remembered filter item. */
public final class PocketItem extends Item {
    public PocketItem(Properties properties) {
        super(properties.stacksTo(1));
    }

    static ItemStack contents(ItemStack source) {
        // copyOne yields a copy of the first stored stack, or empty when nothing is stored.
        return source.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyOne();
    }

    static void store(ItemStack source, ItemStack content, HolderLookup.Provider registries) {
        // Contents are always replaced, even by an empty stack, but the filter is written only for
        // non-empty content. Emptying a pocket this way therefore keeps its filter.
        source.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(content)));
        if (!content.isEmpty())
            StackData.edit(source, data -> ItemStack.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), content.copyWithCount(1))
                    .result().ifPresent(encoded -> data.put("filter", encoded)));
    }

    static ItemStack filter(ItemStack source, HolderLookup.Provider registries) {
        Tag tag = StackData.read(source).get("filter");
        // Missing or unreadable filter data both give an empty stack, which matches no non-empty
        // incoming stack in collect.
        return tag == null ? ItemStack.EMPTY
                : ItemStack.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result().orElse(ItemStack.EMPTY);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide()) {
            ItemStack source = player.getItemInHand(hand);
            if (player.isShiftKeyDown()) {
                ItemStack items = contents(source);
                // Contents are cleared before being handed out. add shrinks items by what fits,
                // and the rest is dropped. The filter is removed last because storing empty leaves
                // it in place.
                store(source, ItemStack.EMPTY, player.registryAccess());
                player.getInventory().add(items);
                if (!items.isEmpty()) player.drop(items, false, Prediction.SERVER_ONLY);
                StackData.edit(source, d -> d.remove("filter"));
            } else {
                // The menu gets the live stack and its hand, not a copy, so slot changes are
                // written straight into it.
                player.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new PocketMenu(id, inv, source, hand), getName(source)));
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null || player.isShiftKeyDown()) return InteractionResult.PASS;
        ItemStack source = context.getItemInHand();
        ItemStack contained = contents(source);
        // Only block items stored in the pocket are placed; anything else passes.
        if (!(contained.getItem() instanceof BlockItem)) return InteractionResult.PASS;
        // The contents sit in the hand during the call, so the block item's useOn sees and shrinks
        // them as a held stack. The hit is rebuilt from the original click.
        player.setItemInHand(context.getHand(), contained);
        try {
            InteractionResult result = contained.getItem().useOn(new UseOnContext(context.getLevel(), player, context.getHand(), contained,
                    new BlockHitResult(context.getClickLocation(), context.getClickedFace(), context.getClickedPos(), context.isInside())));
            // Whatever is left in the hand afterwards, possibly nothing, is written back as the
            // new contents.
            store(source, player.getItemInHand(context.getHand()), player.registryAccess());
            return result;
        } finally {
            // finally puts the pocket back in the hand even if placement throws.
            player.setItemInHand(context.getHand(), source);
        }
    }

    static int collect(Player player, ItemStack incoming) {
        if (incoming.isEmpty()) return 0;
        // Scans every inventory slot in order; the first pocket whose filter has the same item and
        // components takes the pickup.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack source = player.getInventory().getItem(i);
            if (!(source.getItem() instanceof PocketItem)) continue;
            if (!ItemStack.isSameItemSameComponents(filter(source, player.registryAccess()), incoming)) continue;
            ItemStack held = contents(source);
            // kept is capped at the room left below the incoming item's max stack size. Example:
            // 20 held, 10 incoming and max 64 give room 44 and kept 10, leaving 30 held.
            int kept = Math.min(incoming.getCount(), Math.max(0, incoming.getMaxStackSize() - held.getCount()));
            if (held.isEmpty()) held = incoming.copyWithCount(kept); else held.grow(kept);
            store(source, held, player.registryAccess());
            int consumed = incoming.getCount();
            incoming.setCount(0);
            return consumed;
        }
        // With no matching pocket, incoming is left untouched and 0 is returned.
        return 0;
    }
}

/*
 * The item form of a relic block. Every relic shares the translation key oddworks.relic.name,
 * which is filled with the species' entity name.
 */
package bravonix.oddworks;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Item form of a relic, named after its species. */
public final class RelicItem extends BlockItem {

    public RelicItem(RelicBlock block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name is built from the block's species rather than from the stack, so it is the same
        // for every stack of one relic.
        return Component.translatable("oddworks.relic.name",
                ((RelicBlock) getBlock()).species.entityType().getDescription());
    }
}

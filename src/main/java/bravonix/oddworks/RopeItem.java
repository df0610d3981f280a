package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

/** Woven ladder item: one placement unrolls the ladder down as far as the stack reaches. */
public final class RopeItem extends BlockItem {
    public RopeItem(SupportBlock block, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        // The first section is placed by vanilla code, which also pays for it.
        InteractionResult result = super.place(context);
        var level = context.getLevel();
        var top = context.getClickedPos();
        // Unrolling only happens on the server, after a successful placement that left this block
        // at the placement position.
        if (!result.consumesAction() || level.isClientSide() || !level.getBlockState(top).is(getBlock())) return result;
        var stack = context.getItemInHand();
        var player = context.getPlayer();
        // Each further section copies the placed one, facing included, and costs one item; it
        // stops at the first cell that is not replaceable, loaded or editable.
        for (BlockPos pos = top.below(); !stack.isEmpty() && !level.isOutsideBuildHeight(pos) && level.hasChunkAt(pos)
                && level.getBlockState(pos).canBeReplaced() && (player == null || level.mayInteract(player, pos)); pos = pos.below()) {
            // Every section copies the top section's state, even if that state changes during the
            // loop.
            level.setBlock(pos, level.getBlockState(top), Block.UPDATE_ALL);
            // A player with infinite materials spends nothing, so the stack never empties and the
            // ladder runs until blocked.
            stack.consume(1, player);
        }
        return result;
    }
}

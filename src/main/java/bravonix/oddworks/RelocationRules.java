/*
 * Decides whether a block state stands alone as a single block. Any state with a double-block half
 * or a bed part is rejected, as are non-single chests, extended pistons, piston heads and moving
 * pistons.
 */
package bravonix.oddworks;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;

final class RelocationRules {
    private RelocationRules() {
    }

    /**
     * A single, non-extending block state: not part of a double block, bed, double chest or extended piston.
     */
    static boolean single(BlockState state) {
        if (state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                || state.hasProperty(BlockStateProperties.BED_PART)) return false;
        // A chest counts only when its type is SINGLE, because a LEFT or RIGHT chest is half of a
        // double chest.
        if (state.hasProperty(BlockStateProperties.CHEST_TYPE)
                && state.getValue(BlockStateProperties.CHEST_TYPE) != ChestType.SINGLE) return false;
        if (state.hasProperty(BlockStateProperties.EXTENDED)
                && state.getValue(BlockStateProperties.EXTENDED)) return false;
        return !state.is(Blocks.PISTON_HEAD) && !state.is(Blocks.MOVING_PISTON);
    }
}

package bravonix.oddworks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** A bottle of 7 experience points, thrown like a bottle o' enchanting. */
public final class MemoryPhialItem extends Item {
    public MemoryPhialItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            // The entity copies the stack before it is shrunk, so the last phial still flies.
            var phial = new MemoryPhialEntity(level, player, stack);
            var look = player.getLookAngle();
            // Thrown a little upward along the look, as slowly as vanilla experience bottles.
            phial.shoot(look.x, look.y + 0.2, look.z, 0.7F, 1.0F);
            level.addFreshEntity(phial);
        }
        // The stack shrinks on both sides, so the client's count stays in step; players with
        // infinite materials keep it.
        if (!player.hasInfiniteMaterials()) stack.shrink(1);
        // Both sides report success, so the hand swings on the client as well.
        return InteractionResult.SUCCESS;
    }
}

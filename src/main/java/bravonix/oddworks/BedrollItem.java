/*
 * Puts a bedroll down on the ground and makes the player sleep in it. use aims a placement at the
 * top face of the block beneath the player. place checks that the supports are solid, places the
 * block, and then, on the server, starts sleep at the head half.
 */
package bravonix.oddworks;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Places a portable bedroll and starts sleeping in it. */
public final class BedrollItem extends BlockItem {
    public BedrollItem(BedrollBlock block, Item.Properties properties) {
        // Forces a maximum stack size of 1, whatever the given properties say.
        super(block, properties.stacksTo(1));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Using the item in the air fails unless the player stands on the ground.
        if (!player.onGround())
            return InteractionResult.FAIL;
        var position = player.blockPosition();
        var context = new BlockPlaceContext(player, hand, player.getItemInHand(hand),
            new BlockHitResult(Vec3.atBottomCenterOf(position), Direction.UP, position.below(), false));
        return place(context);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        var level = context.getLevel();
        var position = context.getClickedPos();
        var player = context.getPlayer();
        // The foot position, and the spot one step along the player's facing where the head goes,
        // both need a sturdy top face below them.
        if (player == null || !level.getBlockState(position.below()).isFaceSturdy(level, position.below(), Direction.UP)
            || !level.getBlockState(position.relative(context.getHorizontalDirection()).below())
            .isFaceSturdy(level, position.relative(context.getHorizontalDirection()).below(), Direction.UP))
            return InteractionResult.FAIL;
        var result = super.place(context);
        // Sleep starts only on the server and only after a successful placement. A problem with a
        // message is shown in the action bar.
        if (result.consumesAction() && !level.isClientSide()) {
            var head = position.relative(context.getHorizontalDirection());
            var state = level.getBlockState(head);
            player.startSleepInBed((BedrollBlock) getBlock(), state,
                ((BedrollBlock) getBlock()).getBedRule(level, head), head)
                .ifLeft(sleepProblem -> {
                    if (sleepProblem.message() != null)
                        player.sendOverlayMessage(sleepProblem.message());
                });
        }
        return result;
    }
}

/*
 * Item form of a companion, one per stack, that spawns a CompanionEntity of its kind when used on
 * a block face or in the air. Both paths go through deploy, which checks the stored owner,
 * rebuilds the entity from the stack through restore, and consumes the item only once the entity
 * has been added to the level.
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CompanionItem extends Item {
    public final CompanionEntity.Kind kind;

    public CompanionItem(CompanionEntity.Kind kind, Properties properties) {
        super(properties.stacksTo(1));
        this.kind = kind;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (context.getPlayer() == null) return InteractionResult.FAIL;
        // Spawns in the block next to the clicked face, after the usual build-permission checks on
        // that spot.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        if (!context.getLevel().mayInteract(context.getPlayer(), pos)
                || !context.getPlayer().mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand())) {
            return InteractionResult.FAIL;
        }
        return deploy(context.getLevel(), context.getPlayer(), context.getHand(), Vec3.atBottomCenterOf(pos));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // In the air, it spawns 1.5 blocks ahead of the player along the horizontal look
        // direction.
        return deploy(level, player, hand, player.position().add(player.getLookAngle().multiply(1, 0, 1).normalize().scale(1.5)));
    }

    private InteractionResult deploy(Level level, Player player, InteractionHand hand, Vec3 position) {
        if (player.isSpectator()) return InteractionResult.FAIL;
        ItemStack stack = player.getItemInHand(hand);
        // An item with no recorded owner is treated as the user's own.
        String owner = StackData.read(stack).getStringOr("owner", player.getUUID().toString());
        if (!owner.equals(player.getUUID().toString()) && !player.canUseGameMasterBlocks()) return InteractionResult.FAIL;
        // The client only predicts success; spawning happens on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        CompanionEntity entity = new CompanionEntity(Content.COMPANION_ACTORS.get(kind).get(), level, kind);
        entity.restore(stack, player);
        entity.setPos(position);
        // Fails without consuming the item if the spot is outside the border or blocked.
        if (!level.getWorldBorder().isWithinBounds(entity.blockPosition())
                || !level.noCollision(entity)) return InteractionResult.FAIL;
        if (!level.addFreshEntity(entity)) return InteractionResult.FAIL;
        stack.consume(1, player);
        return InteractionResult.SUCCESS;
    }
}

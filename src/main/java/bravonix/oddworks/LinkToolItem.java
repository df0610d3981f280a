/*
 * Handles right-clicks for two variants of one tool item, chosen by the wrench flag at
 * construction. The wrench turns the clicked block in place after permission, relocation and grave
 * checks. It tries the facing properties first and falls back to the block state's own rotation.
 * The link variant stores a clicked position and its dimension on the held stack, and a later
 * plain click on a cannon workshop aims that cannon at the stored spot. All world and stack
 * changes happen on the server, while the client only reports success.
 */
package bravonix.oddworks;

import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class LinkToolItem extends Item {
    /**
     * Fixed for each item instance: true selects rotation behaviour, false selects position
     * binding.
     */
    private final boolean wrench;

    public LinkToolItem(boolean wrench, Properties properties) {
        super(properties);
        this.wrench = wrench;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Checked before the side split, so a click where the player may not build fails on both
        // client and server before any branch runs.
        if (player == null || !level.mayInteract(player, pos) || !player.mayUseItemAt(pos, context.getClickedFace(), context.getItemInHand())) {
            return InteractionResult.FAIL;
        }
        // The client stops here with SUCCESS, so all rotation and binding below runs only on the
        // server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (wrench) {
            BlockState state = level.getBlockState(pos);
            if (!RelocationRules.single(state) || (level.getBlockEntity(pos) instanceof GraveEntity grave && !grave.authorized(player))) return InteractionResult.PASS;
            // The Fabric before-break event is fired as a permission probe: if any listener vetoes
            // breaking this block, turning it is refused as well.
            if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, level.getBlockEntity(pos))) return InteractionResult.FAIL;
            // Facing blocks turn clockwise; sneaking cycles a full facing through all six directions.
            for (EnumProperty<Direction> property : List.of(BlockStateProperties.FACING, BlockStateProperties.HORIZONTAL_FACING)) {
                if (!state.hasProperty(property)) continue;
                Direction direction = state.getValue(property);
                // Without sneaking, up becomes down and down becomes north, so a full facing goes
                // through the vertical turns and then the horizontal ones, e.g. DOWN to NORTH to
                // EAST.
                Direction next = direction.getAxis().isHorizontal() ? direction.getClockWise() : direction == Direction.UP ? Direction.DOWN : Direction.NORTH;
                // Follows Direction's declared order, so EAST (ordinal 5) wraps to DOWN (0).
                if (player.isShiftKeyDown() && property == BlockStateProperties.FACING) next = Direction.values()[(direction.ordinal() + 1) % 6];
                BlockState rotated = state.setValue(property, next);
                // Only the first facing property the state has is used, and a rotation that would
                // leave the block unsupported fails instead of trying the next property.
                if (!rotated.canSurvive(level, pos)) return InteractionResult.FAIL;
                level.setBlock(pos, rotated, Block.UPDATE_ALL);
                return InteractionResult.SUCCESS;
            }
            BlockState rotated = state.rotate(Rotation.CLOCKWISE_90);
            // An unchanged state means the block has nothing rotatable, so the click is passed on.
            if (rotated == state || !rotated.canSurvive(level, pos)) return InteractionResult.PASS;
            level.setBlock(pos, rotated, Block.UPDATE_ALL);
            return InteractionResult.SUCCESS;
        }
        CompoundTag binding = StackData.read(context.getItemInHand());
        // A stored link is used only by a plain click on a cannon. Sneaking, another block or an
        // empty binding falls through to rebinding, so sneaking on a cannon binds the cannon's own
        // position.
        if (!player.isShiftKeyDown() && level.getBlockEntity(pos) instanceof WorkshopEntity machine && machine.kind() == WorkshopBlock.Kind.CANNON && binding.contains("link")) {
            // Aiming needs the stored dimension to equal the current one, and the cannon itself
            // may still refuse the target.
            if (!binding.getStringOr("dimension", "").equals(level.dimension().identifier().toString()) || !machine.aim(BlockPos.of(binding.getLongOr("link", 0L)))) return InteractionResult.FAIL;
            player.sendOverlayMessage(Component.translatable("oddworks.link.aimed"));
        } else {
            StackData.edit(context.getItemInHand(), data -> {
                // The position is packed into one long by BlockPos.asLong and unpacked by
                // BlockPos.of when aiming.
                data.putLong("link", pos.asLong());
                data.putString("dimension", level.dimension().identifier().toString());
            });
            player.sendOverlayMessage(Component.translatable("oddworks.link.bound", pos.getX(), pos.getY(), pos.getZ()));
        }
        return InteractionResult.SUCCESS;
    }
}

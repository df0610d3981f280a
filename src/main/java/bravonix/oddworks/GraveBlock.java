/*
 * A grave block backed by a GraveEntity container; only authorized players can break it or take
 * items from it. Breaking it yields a grave item that carries the stored items and the owner with
 * it. Right-click hands everything back through GraveEntity.recover, and breaking without drops
 * still pops the carried item when the grave is not empty.
 */
package bravonix.oddworks;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GraveBlock extends BaseEntityBlock {
    public GraveBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(GraveBlock::new); }
    @Override public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new GraveEntity(position, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level,
                                  BlockPos position, CollisionContext context) {
        // The box is 12 pixels wide, 12 tall and 10 deep, resting on the floor of the block space.
        return box(2D, 0D, 3D, 14D, 12D, 13D);
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter world,
                                       BlockPos position) {
        // Zero progress means players the grave does not authorize cannot mine it at all.
        return world.getBlockEntity(position) instanceof GraveEntity grave
                && !grave.authorized(player) ? 0F
                : super.getDestroyProgress(state, player, world, position);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position,
                                               Player player, BlockHitResult hit) {
        // Only the server checks access and moves items; the client just reports SUCCESS.
        if (!level.isClientSide() && level.getBlockEntity(position) instanceof GraveEntity grave) {
            if (!grave.authorized(player)) {
                player.sendOverlayMessage(Component.translatable("oddworks.grave.locked", grave.ownerName));
                return InteractionResult.FAIL;
            }
            grave.recover(player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Drops a single grave item holding the block entity's data and contents; without a block
        // entity in the loot context, a plain grave item is dropped instead.
        return List.of(params.getOptionalParameter(LootContextParams.BLOCK_ENTITY)
                instanceof GraveEntity grave ? grave.carriedStack() : new ItemStack(this));
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos position, BlockState state, Player player) {
        // Breaking without drops, as a creative player does, would otherwise lose the contents, so
        // a non-empty grave still pops its carried stack.
        if (!level.isClientSide() && player.preventsBlockDrops()
                && level.getBlockEntity(position) instanceof GraveEntity grave
                && !grave.isEmpty()) popResource(level, position, grave.carriedStack());
        return super.playerWillDestroy(level, position, state, player);
    }
}

/*
 * A horizontally facing relic block bound to one species, with a RelicEntity block entity. Using
 * it on the server activates that entity, and breaking it drops the entity's carried stack instead
 * of a plain block item.
 */
package bravonix.oddworks;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class RelicBlock extends BaseEntityBlock {
    public final RelicSpecies species;

    public RelicBlock(RelicSpecies species, BlockBehaviour.Properties properties) {
        super(properties);
        this.species = species;
        // Until placement sets a facing, the default is north.
        registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
    }

    /**
     * The codec passes along this block's species because species is not part of the block
     * properties.
     */
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(properties -> new RelicBlock(species, properties)); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.HORIZONTAL_FACING);
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces back toward the placing player, opposite the direction they look.
        return defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Inset 2 pixels on each horizontal side and 13 of 16 pixels tall.
        return box(2.0, 0.0, 2.0, 14.0, 13.0, 14.0);
    }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new RelicEntity(pos, state); }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server activates, and spectators are ignored. SUCCESS is returned on both sides
        // regardless.
        if (!level.isClientSide() && !player.isSpectator() && level.getBlockEntity(pos) instanceof RelicEntity entity) entity.activate(player);
        return InteractionResult.SUCCESS;
    }
    @Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // When the loot context has a RelicEntity, its carried stack drops in place of a fresh
        // block item.
        return List.of(builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof RelicEntity relic
                ? relic.carriedStack() : new ItemStack(this));
    }
}

/*
 * Block for an egg whose age, owner and behavior live in an EggEntity, while the block itself
 * draws nothing and leaves rendering to EggRenderer. Placing it records the placing player as
 * owner unless the item already carries saved entity data. Ticking is split by side: the server
 * runs EggEntity.tick, the client only counts age. Breaking drops the entity's carried stack, so
 * owner and progress survive being picked up.
 */
package bravonix.oddworks;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class EggBlock extends BaseEntityBlock {
    public EggBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return simpleCodec(EggBlock::new); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new EggEntity(pos, state); }
    @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }
    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // In pixels: 8 wide, 13 tall, centered on the block's floor.
        return box(4, 0, 4, 12, 13, 12);
    }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The egg runs on the server. Clients only count its age on between the update packets
        // EggEntity sends, so EggRenderer moves it every tick.
        return createTickerHelper(type, Content.EGG_ENTITIES.get(), level.isClientSide()
            ? (world, pos, blockState, egg) -> egg.age++
            : (world, pos, blockState, egg) -> EggEntity.tick(world, pos, blockState, egg));
    }

    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity owner, ItemStack stack) {
        // A stack with BLOCK_ENTITY_DATA has already restored the owner and age of a picked-up
        // egg, so the new placer doesn't replace that owner.
        if (level.getBlockEntity(pos) instanceof EggEntity egg && owner instanceof Player player
            && !stack.has(DataComponents.BLOCK_ENTITY_DATA)) {
            egg.owner = player.getUUID();
            egg.ownerName = player.getPlainTextName();
            // Marks the entity dirty so the new owner is saved.
            egg.setChanged();
        }
    }

    @Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // When the loot context has no egg entity, a plain egg without saved data drops instead.
        return List.of(builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof EggEntity egg
            ? egg.carriedStack() : new ItemStack(this));
    }
}

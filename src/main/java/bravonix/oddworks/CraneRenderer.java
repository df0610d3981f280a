/*
 * Renders a crane carrier as its cargo block. Each frame, extractRenderState copies the carrier's
 * cargo into a moving-block state. If the cargo stack carries block-entity data, it also builds a
 * temporary block entity and takes that entity's render state. submit then draws both, offset by
 * half a block on x and z, and State holds these two values between the steps.
 */
package bravonix.oddworks;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** Draws the carrier's cargo block, along with its block entity if it has one. */
public final class CraneRenderer extends EntityRenderer<CraneCarrierEntity, CraneRenderer.State> {
    public CraneRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The shadow radius is set here, on the entity renderer.
        this.shadowRadius = 0.5F;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(CraneCarrierEntity entity, State state, float tickProgress) {
        super.extractRenderState(entity, state, tickProgress);
        // Both fields are cleared first, so an empty cargo leaves them null and submit draws
        // nothing.
        state.block = null;
        state.tile = null;
        if (entity.cargo().isEmpty()) return;
        Minecraft minecraft = Minecraft.getInstance();
        BlockState cargo = entity.cargoState();
        MovingBlockRenderState block = new MovingBlockRenderState();
        // Position, random seed, biome and light all come from the carrier's current block
        // position.
        block.blockPos = entity.blockPosition();
        block.randomSeedPos = entity.blockPosition();
        block.blockState = cargo;
        block.biome = entity.level().getBiome(entity.blockPosition());
        // This cast assumes the entity lives in a ClientLevel, which holds for renderers running
        // on the client.
        block.cardinalLighting = ((ClientLevel) entity.level()).cardinalLighting();
        block.lightEngine = entity.level().getLightEngine();
        state.block = block;
        TypedEntityData<BlockEntityType<?>> data = entity.cargo().get(DataComponents.BLOCK_ENTITY_DATA);
        if (data != null) {
            // The tag is copied so that adding the "id" key, which loadStatic needs to choose the
            // block entity type, leaves the stack's stored data unchanged.
            CompoundTag cargoData = data.getUnsafe().copy();
            cargoData.putString("id",
                BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(data.type()).toString());
            BlockEntity tile = BlockEntity.loadStatic(entity.blockPosition(), cargo, cargoData,
                entity.level().registryAccess());
            // When loadStatic gives null, only the plain block is drawn.
            if (tile != null) {
                tile.setLevel(entity.level());
                // Let the tile render off-screen when its renderer asks for that.
                state.tile = minecraft.getBlockEntityRenderDispatcher().tryExtractRenderState(tile,
                    tickProgress, null, minecraft.getBlockEntityRenderDispatcher().getRenderer(tile) != null
                        && minecraft.getBlockEntityRenderDispatcher().getRenderer(tile).shouldRenderOffScreen());
            }
        }
    }

    @Override
    public void submit(State state, PoseStack poses, SubmitNodeCollector nodes, CameraRenderState camera) {
        if (state.block == null) return;
        poses.pushPose();
        // The moving block is drawn from its corner, so this shift places it under the entity's
        // origin.
        poses.translate(-0.5, 0.0, -0.5);
        nodes.submitMovingBlock(poses, state.block, 0);
        if (state.tile != null) {
            Minecraft.getInstance().getBlockEntityRenderDispatcher()
                .submit(state.tile, poses, nodes, camera);
        }
        poses.popPose();
    }

    /**
     * block stays null when there is no cargo; tile stays null when there is no cargo or no
     * block-entity data that could be loaded.
     */
    public static final class State extends EntityRenderState {
        MovingBlockRenderState block;
        BlockEntityRenderState tile;
    }
}

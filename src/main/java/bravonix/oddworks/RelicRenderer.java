/*
 * Client renderer that draws a miniature of the relic's species on top of the block.
 * extractRenderState takes a cached entity for the species, creating one per species for the
 * current client level. It builds vanilla render state from that entity and stores the scale and
 * the block's facing in State. submit then moves, turns and scales the pose stack and passes the
 * creature state to the entity render dispatcher. The cache is emptied whenever the client level
 * object changes.
 */
package bravonix.oddworks;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/** Draws a scaled-down model of the relic's species on top of the block. */
public final class RelicRenderer implements BlockEntityRenderer<RelicEntity, RelicRenderer.State> {

    /** One throwaway instance per species, rendered by the real vanilla renderer. */
    private final EnumMap<RelicSpecies, Entity> models = new EnumMap<>(RelicSpecies.class);
    /**
     * The level the cached models were created in, compared by identity.
     */
    private ClientLevel cachedLevel;

    public static final class State extends BlockEntityRenderState {
        EntityRenderState creature;
        float scale;
        float yaw;
    }

    public RelicRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(RelicEntity blockEntity, State state, float partialTick, Vec3 cameraPos,
            ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPos, crumblingOverlay);
        // Cleared first so that each early return below leaves submit nothing to draw.
        state.creature = null;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        // Models are built against one level; never leak them across worlds.
        if (cachedLevel != minecraft.level) {
            models.clear();
            cachedLevel = minecraft.level;
        }
        Entity model = models.computeIfAbsent(blockEntity.species(), species -> {
            // If create returns null, computeIfAbsent stores no entry, so creation is tried again
            // on later frames.
            Entity entity = species.entityType().create(minecraft.level, EntitySpawnReason.LOAD);
            if (entity != null) {
                // Keep throwaway ids out of the way of real ones.
                entity.setId(-1 - species.ordinal());
            }
            return entity;
        });
        if (model == null) {
            return;
        }
        // The model's yaw is reset to 0, so its facing comes only from the pose-stack rotation in
        // submit.
        model.setPos(Vec3.atBottomCenterOf(blockEntity.getBlockPos()));
        model.setYRot(0.0f);
        state.creature = minecraft.getEntityRenderDispatcher().getRenderer(model).createRenderState(model, partialTick);
        // The miniature is lit with the light sampled at the block.
        state.creature.lightCoords = state.lightCoords;
        // No name tag on the miniature.
        state.creature.nameTag = null;
        // Scales the larger of the bounding box's width and height to 0.62 blocks. A mob 2.0 tall
        // gets 0.31, and anything whose larger side is under about 1.29 is held at 0.48.
        state.scale = Math.min(0.48f, 0.62f / Math.max(model.getBbWidth(), model.getBbHeight()));
        state.yaw = blockEntity.getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot();
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        if (state.creature == null) {
            return;
        }
        poseStack.pushPose();
        // Moves to the horizontal center of the block, 0.16 up, so the rotation and scale that
        // follow pivot around that point.
        poseStack.translate(0.5, 0.16, 0.5);
        // Turn the model to the block's facing.
        poseStack.rotate(Axis.YP.rotationDegrees(-state.yaw));
        poseStack.scale(state.scale, state.scale, state.scale);
        Minecraft.getInstance().getEntityRenderDispatcher()
                .submit(state.creature, cameraRenderState, 0.0, 0.0, 0.0, poseStack, submitNodeCollector);
        poseStack.popPose();
    }
}

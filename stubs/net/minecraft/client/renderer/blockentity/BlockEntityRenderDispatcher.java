// Stand-in for Minecraft's BlockEntityRenderDispatcher: renderers made from the registered providers (host stand-in, see README).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

@SuppressWarnings("unchecked")
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();

    private <E extends BlockEntity, S extends BlockEntityRenderState> BlockEntityRenderer<E, S> renderer(BlockEntityType<?> type) {
        var provider = BlockEntityRenderers.PROVIDERS.get(type);
        if (provider == null) return null;
        return (BlockEntityRenderer<E, S>) renderers.computeIfAbsent(type, t -> provider.create(new BlockEntityRendererProvider.Context()));
    }

    public <E extends BlockEntity, S extends BlockEntityRenderState> BlockEntityRenderer<E, S> getRenderer(E entity) { return renderer(entity.getType()); }

    public <E extends BlockEntity, S extends BlockEntityRenderState> S tryExtractRenderState(E entity, float partialTick, ModelFeatureRenderer.CrumblingOverlay crumbling, boolean offScreen) {
        BlockEntityRenderer<E, S> renderer = getRenderer(entity);
        if (renderer == null) return null;
        S state = renderer.createRenderState();
        // The camera is always at zero and offScreen is ignored, so nothing is skipped;
        // Minecraft's dispatcher skips block entities whose renderer says they should not render.
        renderer.extractRenderState(entity, state, partialTick, Vec3.ZERO, crumbling);
        return state;
    }

    public <S extends BlockEntityRenderState> void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        BlockEntityRenderer<BlockEntity, S> renderer = renderer(state.blockEntityType);
        if (renderer != null) renderer.submit(state, poses, collector, camera);
    }
}

// Stand-in for Minecraft's EntityRenderDispatcher: registered renderers, a plain one for other types (host stand-in, see README).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

@SuppressWarnings("unchecked")
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    private <T extends Entity, S extends EntityRenderState> EntityRenderer<T, S> renderer(EntityType<?> type) {
        var context = new EntityRendererProvider.Context();
        return (EntityRenderer<T, S>) renderers.computeIfAbsent(type, t -> {
            var provider = EntityRenderers.PROVIDERS.get(t);
            return provider != null ? provider.create(context) : new ThrownItemRenderer<>(context);
        });
    }

    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) { return renderer(entity.getType()); }

    public <S extends EntityRenderState> void submit(S state, CameraRenderState camera, double x, double y, double z, PoseStack poses, SubmitNodeCollector collector) {
        poses.pushPose();
        poses.translate(x, y, z);
        this.<Entity, S>renderer(state.entityType).submit(state, poses, collector, camera);
        poses.popPose();
    }
}

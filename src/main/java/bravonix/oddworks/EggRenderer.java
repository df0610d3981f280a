/*
 * Client renderer that draws the egg as stacked boxes cut from one atlas sprite, lifted to the
 * height EggEntity.height gives and spinning faster as it ages. extractRenderState copies the
 * interpolated age and the sprite into State, and submit builds the geometry from State alone, so
 * it never touches the block entity.
 */
package bravonix.oddworks;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EggRenderer implements BlockEntityRenderer<EggEntity, EggRenderer.State> {
    public static final class State extends BlockEntityRenderState {
        double age;
        TextureAtlasSprite sprite;
    }

    public EggRenderer(BlockEntityRendererProvider.Context context) {}
    @Override public State createRenderState() { return new State(); }

    @Override public void extractRenderState(EggEntity entity, State state, float partialTick,
            Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(entity, state, partialTick, cameraPosition, breakProgress);
        // Adding partialTick smooths motion between ticks; the client's age comes from its own
        // ticker plus server updates.
        state.age = entity.age + partialTick;
        state.sprite = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS)
            .getSprite(Oddworks.id("block/paint_pixel"));
    }

    @Override public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        pose.translate(0.5, EggEntity.height(state.age), 0.5);
        // The spin factor steps up every 100 ticks, capped at 7; at age 250 the angle is 250 × 2 ×
        // 3 = 1500 degrees, and below age 100 there is no spin.
        pose.rotate(Axis.YP.rotationDegrees((float) (state.age
            * Math.clamp((int) (state.age / 100), 0, 7) * 3)));
        TextureAtlasSprite sprite = state.sprite;
        int light = state.lightCoords;
        collector.submitCustomGeometry(pose, RenderTypes.entityCutout(sprite.atlasLocation()),
            (pose2, consumer) -> {
                // Eight layers 0.1 tall with these half-widths make an egg profile 0.8 high.
                double[] widths = {0.14, 0.22, 0.26, 0.27, 0.26, 0.23, 0.19, 0.13};
                for (int i = 0; i < widths.length; i++) {
                    double width = widths[i];
                    PixelGeometry.box(pose2, consumer, sprite,
                        new AABB(-width, i * 0.1, -width, width, (i + 1) * 0.1, width),
                        i % 3 == 0 ? 0xFFF2D076 : 0xFFD9A43B, light);
                }
                // A small teal patch crossing the egg's surface on the -z side, between heights
                // 0.31 and 0.49.
                PixelGeometry.box(pose2, consumer, sprite,
                    new AABB(-0.07, 0.31, -0.278, 0.07, 0.49, -0.263), 0xFF6FD4BA, light);
            });
        pose.popPose();
    }

    /**
     * The egg rises up to 5 blocks above its block, so it must keep drawing even when the block's
     * own bounds are out of view.
     */
    @Override public boolean shouldRenderOffScreen() { return true; }
}

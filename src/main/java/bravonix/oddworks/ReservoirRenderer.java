/*
 * Renders the fluid inside a tank-kind XP machine block entity as a translucent inset box whose
 * top rises with the fill level. Each frame, extractRenderState copies the fluid's still sprite,
 * its tint and the computed height into State. It leaves the sprite null when nothing should be
 * drawn. submit then emits six textured faces using only that State, without reading the entity or
 * the world.
 */
package bravonix.oddworks;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public final class ReservoirRenderer implements BlockEntityRenderer<XpMachineEntity, ReservoirRenderer.State> {
    public static final class State extends BlockEntityRenderState {
        TextureAtlasSprite sprite;
        float height;
        int color;
    }

    public ReservoirRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override public State createRenderState() {
        return new State();
    }

    @Override public void extractRenderState(XpMachineEntity entity, State state, float partial,
                                             Vec3 camera, ModelFeatureRenderer.CrumblingOverlay overlay) {
        BlockEntityRenderer.super.extractRenderState(entity, state, partial, camera, overlay);
        // The sprite is reset on every extraction because submit decides whether to draw only by
        // checking it for null. An empty tank or a non-tank entity therefore draws nothing.
        state.sprite = null;
        if (entity.kind() != XpMachineBlock.Kind.TANK || entity.fluid.getAmountAsInt(0) == 0) return;
        FluidState fluid = entity.fluid.getResource(0).getFluid().defaultFluidState();
        FluidModel model = Minecraft.getInstance().getModelManager().getFluidStateModelSet().get(fluid);
        state.sprite = model.stillMaterial().sprite();
        // Without a tint source the color is -1, which is opaque white and leaves the sprite's own
        // colors unchanged.
        state.color = model.tintSource() == null ? -1 : model.tintSource()
                .colorInWorld(entity.getBlockState(), Minecraft.getInstance().level, entity.getBlockPos());
        // The surface runs from 0.125 when empty to 0.875 at CAPACITY. For example, half of
        // CAPACITY gives 0.125 + 0.375 = 0.5.
        state.height = .125F + .75F * entity.fluid.getAmountAsInt(0) / XpMachineEntity.CAPACITY;
    }

    @Override public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.sprite == null) return;
        TextureAtlasSprite sprite = state.sprite;
        float y = state.height;
        int color = state.color;
        int light = state.lightCoords;
        collector.submitCustomGeometry(poses, RenderTypes.entityTranslucent(sprite.atlasLocation()), (pose, buffer) -> {
            // The box is inset to 0.126..0.874 on x and z, and its floor sits at 0.126. Only the
            // top face and the upper edges of the side faces follow y.
            float min = 0.126F, max = 0.874F;
            // The faces are emitted as top, -z, +z, -x, +x and then bottom, and each passes its
            // outward normal for lighting.
            quad(pose, buffer, sprite, color, light, new float[][] {{min, y, min}, {min, y, max}, {max, y, max}, {max, y, min}}, 0, 1, 0);
            quad(pose, buffer, sprite, color, light, new float[][] {{min, min, min}, {min, y, min}, {max, y, min}, {max, min, min}}, 0, 0, -1);
            quad(pose, buffer, sprite, color, light, new float[][] {{max, min, max}, {max, y, max}, {min, y, max}, {min, min, max}}, 0, 0, 1);
            quad(pose, buffer, sprite, color, light, new float[][] {{min, min, max}, {min, y, max}, {min, y, min}, {min, min, min}}, -1, 0, 0);
            quad(pose, buffer, sprite, color, light, new float[][] {{max, min, min}, {max, y, min}, {max, y, max}, {max, min, max}}, 1, 0, 0);
            quad(pose, buffer, sprite, color, light, new float[][] {{min, min, max}, {min, min, min}, {max, min, min}, {max, min, max}}, 0, -1, 0);
        });
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer buffer, TextureAtlasSprite sprite, int color, int light,
                             float[][] points, float nx, float ny, float nz) {
        // The uv corners pair with the points by index, so the whole sprite is stretched over each
        // face whatever the face's size. getU and getV map the 0..1 values into the sprite's
        // region of the atlas.
        float[][] uv = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};
        for (int i = 0; i < 4; i++) buffer.addVertex(pose, points[i][0], points[i][1], points[i][2])
                .setColor(color).setUv(sprite.getU(uv[i][0]), sprite.getV(uv[i][1]))
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, nx, ny, nz);
    }
}

/*
 * Draws a rig entity as flat colored boxes painted with a single block-atlas pixel sprite. Kind 1
 * gets a segmented wing shape, and any other kind gets a crane shape. extractRenderState captures
 * the kind, the yaw, the sprite, and whether the rig belongs to the local player viewed in first
 * person. In that first-person case submit draws nothing. Otherwise the model is turned by the
 * negated yaw so it faces the same way as the owner.
 */
package bravonix.oddworks;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.world.phys.AABB;

public final class RigRenderer extends EntityRenderer<RigEntity, RigRenderer.State> {
    public static final class State extends EntityRenderState {
        int kind;
        float yaw;
        TextureAtlasSprite sprite;
        boolean self;
    }

    public RigRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override public State createRenderState() {
        return new State();
    }

    @Override public void extractRenderState(RigEntity entity, State state, float partial) {
        super.extractRenderState(entity, state, partial);
        state.kind = entity.kind();
        state.yaw = entity.getYRot();
        Minecraft mc = Minecraft.getInstance();
        // self is true only when the owner id matches the local player's UUID and the camera is
        // first person, so the player's own rig still shows in third person.
        state.self = mc.player != null && entity.ownerId().equals(mc.player.getUUID().toString())
                && mc.options.getCameraType().isFirstPerson();
        state.sprite = mc.getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(Oddworks.id("block/paint_pixel"));
    }

    @Override public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.self) return;
        poses.pushPose();
        // The rotation is pushed here and popped after submission so it affects only this rig's
        // geometry.
        poses.rotate(Axis.YP.rotationDegrees(-state.yaw));
        var sprite = state.sprite;
        collector.submitCustomGeometry(poses, RenderTypes.entityCutout(sprite.atlasLocation()), (pose, buffer) -> {
            if (state.kind == 1) {
                // Each wing is eight 0.25-wide segments running outward along x, with side -1 and
                // side 1 mirroring them. The z span shrinks by 0.08 at each end per segment:
                // segment 0 spans -0.85..0.65 and segment 7 spans -0.29..0.09. Math.min and
                // Math.max are needed because on side -1 inner is greater than outer, for example
                // -0.5 against -0.75.
                for (int side:new int[]{-1,1}) for (int segment=0; segment<8; segment++) {
                    double inner=side*segment*.25,outer=side*(segment+1)*.25;
                    // Segments 0, 3 and 6 use the dark color, and the rest use the light one.
                    PixelGeometry.box(pose,buffer,sprite,new AABB(Math.min(inner,outer),1.75,-0.85+segment*.08,Math.max(inner,outer),1.79,.65-segment*.08), segment%3==0?0xFF3C6977:0xFFD2B975,state.lightCoords);
                }
                PixelGeometry.box(pose,buffer,sprite,new AABB(-.04,1.48,-.70,.04,1.85,.70),0xFF29424E,state.lightCoords);
            } else {
                // The crane shape is a block on the back, an upright mast, and a boom reaching to
                // z -2.25, with a thin vertical piece and a wider flat piece hanging near its far
                // end.
                PixelGeometry.box(pose,buffer,sprite,new AABB(-.27,.90,.20,.27,1.48,.50),0xFF29424E,state.lightCoords);
                PixelGeometry.box(pose,buffer,sprite,new AABB(-.075,1.40,.30,.075,2.45,.45),0xFFC6B372,state.lightCoords);
                PixelGeometry.box(pose,buffer,sprite,new AABB(-.09,2.35,-2.25,.09,2.50,.40),0xFF72BBC3,state.lightCoords);
                PixelGeometry.box(pose,buffer,sprite,new AABB(-.06,1.90,-2.24,.06,2.40,-2.16),0xFF2C3747,state.lightCoords);
                PixelGeometry.box(pose,buffer,sprite,new AABB(-.24,1.82,-2.40,.24,1.94,-2.00),0xFFC6B372,state.lightCoords);
            }
        });
        poses.popPose();
    }
}

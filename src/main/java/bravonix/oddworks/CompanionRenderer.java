/*
 * Draws a companion entity as a group of boxes, each with its own color, all cut from one
 * block-atlas sprite. Each frame, extractRenderState copies the entity's kind, upgrade flag,
 * interpolated yaw, walk swing, lid value and reading value into a State. submit then reads only
 * that State to build the geometry. A PACK companion becomes a strapped box body on four legs with
 * a hinged lid; any other kind becomes a small figure with head, arms and legs, and ASSISTANT adds
 * a raised map. Moving parts are posed by rotating copies of the base pose around their own pivot
 * points.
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
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

public final class CompanionRenderer extends EntityRenderer<CompanionEntity, CompanionRenderer.State> {
    /**
     * Per-frame snapshot filled by extractRenderState and read by submit, so submit never touches
     * the entity itself; walk is a signed swing between -speed and +speed.
     */
    public static final class State extends EntityRenderState {
        CompanionEntity.Kind kind;
        boolean upgraded;
        float yaw;
        float walk;
        float speed;
        float lid;
        float reading;
        TextureAtlasSprite sprite;

    }

    public CompanionRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 0.3F;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(CompanionEntity companion, State renderState, float partialTickTime) {
        super.extractRenderState(companion, renderState, partialTickTime);
        renderState.kind = companion.kind;
        renderState.upgraded = companion.upgraded();
        // rotLerp interpolates across the shortest arc, so a turn from 350 to 10 degrees passes
        // through 0 instead of sweeping back 340 degrees.
        renderState.yaw = Mth.rotLerp(partialTickTime, companion.yRotO, companion.getYRot());
        renderState.speed = companion.walkAnimation.speed(partialTickTime);
        // Sine of three times the animation position, scaled by the current speed: it stays 0
        // while standing and swings between -speed and +speed while walking, driving both the body
        // bounce and every limb swing.
        renderState.walk = (float) Math.sin(companion.walkAnimation.position(partialTickTime) * 3.0F) * renderState.speed;
        renderState.lid = companion.lid(partialTickTime);
        renderState.reading = companion.reading(partialTickTime);
        // The sprite is looked up again on every extraction; getAtlasOrThrow throws rather than
        // returning null when the block atlas is absent.
        renderState.sprite = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS)
                .getSprite(Oddworks.id("block/paint_pixel"));
    }

    @Override
    public void submit(State s, PoseStack poses, SubmitNodeCollector nodes, CameraRenderState camera) {
        poses.pushPose();
        // The model's front details sit at negative Z, and turning by 180 minus the yaw lines that
        // front up with the entity's heading.
        poses.rotate(Axis.YP.rotationDegrees(180.0F - s.yaw));
        // The absolute value lifts the body on both halves of the swing; for walk = -0.5 it rises
        // 0.5 * 0.018 = 0.009 blocks.
        double bounce = Math.abs(s.walk) * 0.018;
        poses.translate(0.0, bounce, 0.0);
        TextureAtlasSprite sprite = s.sprite;
        int light = s.lightCoords;
        // Upgraded companions use the first accent color on the lid, straps and other accent
        // parts.
        int accent = s.upgraded ? 0xFFE7C663 : 0xFF81B7BD;
        float legSwing = s.walk;
        // Every box goes through one cutout entity render type on the sprite's atlas; the lambda
        // reads the captured state and local copies when the geometry is built.
        nodes.submitCustomGeometry(poses, RenderTypes.entityCutout(sprite.atlasLocation()), (pose, vertex) -> {
            if (s.kind == CompanionEntity.Kind.PACK) {
                PixelGeometry.box(pose, vertex, sprite, new AABB(-0.30, 0.12, -0.24, 0.30, 0.52, 0.24), 0xFF745642, light);
                PoseStack.Pose lid = pose.copy();
                // Ease-out cubic: a lid value of 0.5 gives 1 - 0.5^3 = 0.875, which opens the lid
                // to 0.875 * 85 = 74.4 degrees, so the lid moves fast at first and settles near
                // fully open.
                float eased = 1.0F - (float) Math.pow(1.0F - s.lid, 3.0);
                // The pivot at y 0.52, z 0.24 is the top back edge of the body, so the lid hinges
                // open at the rear.
                lid.rotateAround(Axis.XP.rotationDegrees(eased * 85.0F), 0.0F, 0.52F, 0.24F);
                PixelGeometry.box(lid, vertex, sprite, new AABB(-0.31, 0.50, -0.25, 0.31, 0.64, 0.25), accent, light);
                // These strips use the lid pose, so they swing open with the lid.
                for (int side : new int[]{-1, 1}) {
                    PixelGeometry.box(lid, vertex, sprite, new AABB(side * 0.22 - 0.025, 0.635, -0.25, side * 0.22 + 0.025, 0.65, 0.25), 0xFF3D6066, light);
                }
                PixelGeometry.box(pose, vertex, sprite, new AABB(-0.055, 0.34, -0.26, 0.055, 0.48, -0.24), 0xFFE8C580, light);
                for (double y : new double[]{0.25, 0.39}) {
                    PixelGeometry.box(pose, vertex, sprite, new AABB(-0.29, y, -0.245, 0.29, y + 0.015, -0.24), 0xFF493B32, light);
                }
                for (int side : new int[]{-1, 1}) {
                    PixelGeometry.box(pose, vertex, sprite, new AABB(side * 0.23 - 0.025, 0.14, -0.252, side * 0.23 + 0.025, 0.50, -0.245), accent, light);
                    PixelGeometry.box(pose, vertex, sprite, new AABB(side * 0.23 - 0.020, 0.20, -0.26, side * 0.23 + 0.020, 0.23, -0.252), 0xFFD9C291, light);
                }
                for (int side : new int[]{-1, 1}) {
                    for (int end : new int[]{-1, 1}) {
                        PoseStack.Pose leg = pose.copy();
                        // The angle's sign is side * end, so diagonal legs swing together: (-1,-1)
                        // and (1,1) get +1, while (-1,1) and (1,-1) get -1.
                        leg.rotateAround(Axis.XP.rotationDegrees(side * end * legSwing * 28.0F), side * 0.22F, 0.18F, end * 0.17F);
                        PixelGeometry.box(leg, vertex, sprite, new AABB(side * 0.22 - 0.05, 0.02, end * 0.17 - 0.06, side * 0.22 + 0.05, 0.18, end * 0.17 + 0.06), 0xFF263C46, light);
                    }
                }
                for (int side : new int[]{-1, 1}) {
                    PixelGeometry.box(pose, vertex, sprite, new AABB(side * 0.17 - 0.04, 0.50, -0.267, side * 0.17 + 0.04, 0.55, -0.252), 0xFFEEF0D0, light);
                }
                // A PACK is finished here; everything below draws the figure shape.
                return;
            }
            // ASSISTANT gets the first uniform color and every other non-PACK kind gets the
            // second.
            int uniform = s.kind == CompanionEntity.Kind.ASSISTANT ? 0xFF43868E : 0xFF718BD1;
            PoseStack.Pose head = pose.copy();
            // The head tips forward by reading times a wobble of 10 ± 5 degrees, so at reading = 1
            // it bobs between 5 and 15 degrees over time, and at reading = 0 it stays upright.
            head.rotateAround(Axis.XP.rotationDegrees(s.reading * (10.0F + (float) Math.sin(s.ageInTicks * 0.15) * 5.0F)), 0.0F, 0.48F, 0.0F);
            PixelGeometry.box(pose, vertex, sprite, new AABB(-0.13, 0.19, -0.085, 0.13, 0.47, 0.085), uniform, light);
            PixelGeometry.box(head, vertex, sprite, new AABB(-0.15, 0.48, -0.14, 0.15, 0.76, 0.14), 0xFFD3B68D, light);
            PixelGeometry.box(head, vertex, sprite, new AABB(-0.17, 0.70, -0.16, 0.17, 0.80, 0.16), 0xFF29414B, light);
            PixelGeometry.box(pose, vertex, sprite, new AABB(-0.135, 0.23, -0.09, 0.135, 0.27, -0.085), 0xFFAC815B, light);
            PixelGeometry.box(pose, vertex, sprite, new AABB(-0.025, 0.30, -0.095, 0.025, 0.42, -0.085), 0xFFE1C67F, light);
            PixelGeometry.box(head, vertex, sprite, new AABB(-0.175, 0.70, -0.163, 0.175, 0.725, -0.16), 0xFFC3A567, light);
            PixelGeometry.box(head, vertex, sprite, new AABB(-0.03, 0.55, -0.16, 0.03, 0.59, -0.14), 0xFFB89572, light);
            for (int side : new int[]{-1, 1}) {
                PoseStack.Pose arm = pose.copy();
                // At reading = 1 the right arm (side 1) raises 65 degrees and the left 45, before
                // the walk swing of ±20 degrees is added with opposite signs per side.
                arm.rotateAround(Axis.XP.rotationDegrees(s.reading * (side == 1 ? 65F : 45F) + side * legSwing * 20.0F), side * 0.18F, 0.45F, 0.0F);
                PixelGeometry.box(arm, vertex, sprite, new AABB(side * 0.18 - 0.04, 0.24, -0.07, side * 0.18 + 0.04, 0.45, 0.07), uniform, light);
                PixelGeometry.box(arm, vertex, sprite, new AABB(side * 0.18 - 0.045, 0.21, -0.075, side * 0.18 + 0.045, 0.27, 0.075), 0xFFD3B68D, light);
                PoseStack.Pose leg = pose.copy();
                // Legs swing ±30 degrees around the hip at y 0.20, with each side moving opposite
                // to the other.
                leg.rotateAround(Axis.XP.rotationDegrees(side * legSwing * 30.0F), side * 0.075F, 0.20F, 0.0F);
                PixelGeometry.box(leg, vertex, sprite, new AABB(side * 0.075 - 0.055, 0.02, -0.07, side * 0.075 + 0.055, 0.20, 0.07), 0xFF263C46, light);
                // The eyes use the head pose, so they follow the reading nod.
                PixelGeometry.box(head, vertex, sprite, new AABB(side * 0.075 - 0.025, 0.60, -0.151, side * 0.075 + 0.025, 0.645, -0.14), 0xFF233541, light);
            }
            if (s.kind == CompanionEntity.Kind.ASSISTANT) {
                PoseStack.Pose map = pose.copy();
                // The map rises by up to 0.07 blocks as reading goes from 0 to 1.
                map.translate(0.0F, s.reading * 0.07F, 0.0F);
                PixelGeometry.box(map, vertex, sprite, new AABB(-0.19, 0.26, -0.22, 0.19, 0.30, -0.09), 0xFFE0D59B, light);
                PixelGeometry.box(map, vertex, sprite, new AABB(-0.12, 0.30, -0.20, 0.025, 0.304, -0.13), 0xFF669B78, light);
                PixelGeometry.box(map, vertex, sprite, new AABB(0.045, 0.30, -0.205, 0.13, 0.304, -0.12), 0xFF79ACBE, light);
            }
        });
        // The pose is popped before the base renderer's submit, so anything it adds uses the
        // unrotated, unbounced pose.
        poses.popPose();
        super.submit(s, poses, nodes, camera);
    }
}

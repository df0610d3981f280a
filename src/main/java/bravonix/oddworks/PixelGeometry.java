package bravonix.oddworks;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.phys.AABB;

/** Emits coloured boxes as quads, the shared geometry of the mod's block and entity renderers. */
final class PixelGeometry {
	/**
	 * Corners of the faces up, down, north, south, west and east: per corner 0 picks the box's
	 * minimum and 1 its maximum on x, y and z. Each face winds counter-clockwise seen from
	 * outside, matching its normal.
	 */
	private static final int[][] CORNERS = {
		{0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0},
		{0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 1},
		{0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0},
		{1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0, 1},
		{0, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0, 0},
		{1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1}};
	/**
	 * Rows line up with CORNERS, one normal per face in the same order.
	 */
	private static final int[][] NORMALS = {{0, 1, 0}, {0, -1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
	// The whole sprite spans each face, corners in the same order as CORNERS.
	private static final float[][] UV = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};

	/**
	 * Each face is emitted as four vertices, all with the same ARGB colour and packed light.
	 */
	static void box(PoseStack.Pose pose, VertexConsumer consumer, TextureAtlasSprite sprite, AABB box, int argb, int light) {
		// bounds[axis][0] is the minimum and [1] the maximum, so a CORNERS digit indexes it
		// directly.
		float[][] bounds = {
			{(float) box.minX, (float) box.maxX}, {(float) box.minY, (float) box.maxY}, {(float) box.minZ, (float) box.maxZ}};
		for (int face = 0; face < 6; face++) {
			int[] corners = CORNERS[face];
			// Corner i takes UV[i]. For example, the up face's first corner (min x, max y, min z)
			// gets u 0 and v 1, the sprite's bottom-left.
			for (int i = 0; i < 4; i++)
				consumer.addVertex(pose, bounds[0][corners[i * 3]], bounds[1][corners[i * 3 + 1]], bounds[2][corners[i * 3 + 2]])
						.setColor(argb).setUv(sprite.getU(UV[i][0]), sprite.getV(UV[i][1]))
						.setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
						.setNormal(pose, NORMALS[face][0], NORMALS[face][1], NORMALS[face][2]);
		}
	}

	private PixelGeometry() {
	}
}

/*
 * Client renderer for imaginary blocks. For the local player, extractRenderState runs the VISIBLE
 * rule and copies the block's bound boxes, a translucent colour and the paint sprite into State.
 * submit then draws each box through PixelGeometry. An empty box list means the block is not
 * drawn.
 */
package bravonix.oddworks;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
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

public final class ImaginationRenderer implements BlockEntityRenderer<ImaginaryEntity, ImaginationRenderer.State> {
	public static final class State extends BlockEntityRenderState {
		/**
		 * An empty list marks the block as hidden for this frame.
		 */
		List<AABB> boxes = List.of();
		int color;
		TextureAtlasSprite sprite;
	}

	public ImaginationRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(ImaginaryEntity entity, State state, float tick, Vec3 camera,
			ModelFeatureRenderer.CrumblingOverlay crumbling) {
		BlockEntityRenderer.super.extractRenderState(entity, state, tick, camera, crumbling);
		// Cleared first, so every early return leaves an empty list that submit skips.
		state.boxes = List.of();
		LocalPlayer player = Minecraft.getInstance().player;
		var block = (ImaginaryBlock) entity.getBlockState().getBlock();
		if (player == null || !ImaginaryRules.allowed(player, block.pencil, entity.color,
				entity.getBlockState().getValue(ImaginaryBlock.INVERSE), ImaginaryRules.Property.VISIBLE))
			return;
		state.boxes = ImaginaryBlock.bounds(entity.getBlockState()).toAabbs();
		// Adds alpha 0x88 (136 of 255) to the 24-bit stored colour, so white 0xffffff becomes
		// 0x88ffffff.
		state.color = 0x88000000 | entity.color;
		state.sprite = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS)
				.getSprite(Oddworks.id("block/paint_pixel"));
	}

	@Override
	public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
		if (state.boxes.isEmpty())
			return;
		// The values are read into locals now, and the geometry callback captures those locals
		// instead of the State object.
		var boxes = state.boxes;
		var sprite = state.sprite;
		var color = state.color;
		var light = state.lightCoords;
		// Draws with a translucent entity render type on the sprite's atlas so that the alpha
		// takes effect.
		collector.submitCustomGeometry(poses, RenderTypes.entityTranslucent(sprite.atlasLocation()),
				(pose, consumer) -> boxes.forEach(
						box -> PixelGeometry.box(pose, consumer, sprite, box, color, light)));
	}
}

package bravonix.oddworks;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws surface blocks: painted cells, face text, the block a wrapped surface replaced, and the
 * relief of a projector's map. The coloured boxes are built once per visual revision of an
 * entity and kept until it changes or the level does.
 */
public final class SurfaceRenderer implements BlockEntityRenderer<SurfaceEntity, SurfaceRenderer.State> {
	/** One coloured box in block space; color is ARGB. */
	public record Patch(AABB box, int color) {
	}

	public static final class State extends BlockEntityRenderState {
		/**
		 * Starts empty, so submit returns early for a state that was never filled.
		 */
		List<Patch> patches = List.of();
		TextureAtlasSprite sprite;
		/**
		 * Set only for wrapped surfaces in a client level; otherwise null.
		 */
		MovingBlockRenderState original;
	}

	/**
	 * The revision is the entity's visualRevision at the time the patches were built.
	 */
	private record Cached(int revision, List<Patch> patches) {
	}

	/**
	 * Weak keys, so entities that unload drop out; the map is only used on the render thread.
	 */
	private static final Map<SurfaceEntity, Cached> CACHE = new WeakHashMap<>();
	/**
	 * A 3x5 pixel font for the letter quill's alphabet; lower case uses the capitals. Each glyph is
	 * five octal digits, one row each from the top, with 4 the left and 1 the right pixel.
	 */
	private static final String GLYPHS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!?+-*/=:.,#@<>♥★↔↑↓";
	/**
	 * There are five digits per glyph, in GLYPHS order, so glyph i starts at i * 5; the length
	 * must stay five times that of GLYPHS.
	 */
	private static final String FONT = "25755656563444365556746477464434553557557222711152556554444757755655552555265644255636565534216"
			+ "7222255557555525577555255552227124775557262276124761216557117461634757712227575775716222026120202720007005272511244"
			+ "07070020200000200024575757554312421421245772027250057502722222272";

	/**
	 * The renderer keeps no per-context state, because the cache is static.
	 */
	public SurfaceRenderer(BlockEntityRendererProvider.Context context) {
	}

	/** Drops every cached patch list, so the next frame rebuilds them. */
	static void clearCache() {
		CACHE.clear();
	}

	@Override
	public State createRenderState() {
		return new State();
	}

	@Override
	public void extractRenderState(SurfaceEntity entity, State state, float tick, Vec3 camera,
			ModelFeatureRenderer.CrumblingOverlay crumbling) {
		BlockEntityRenderer.super.extractRenderState(entity, state, tick, camera, crumbling);
		Cached cached = CACHE.get(entity);
		// The list is rebuilt on the first frame and whenever the entity's visualRevision moves.
		if (cached == null || cached.revision() != entity.visualRevision) {
			cached = new Cached(entity.visualRevision, patches(entity));
			CACHE.put(entity, cached);
		}
		state.patches = cached.patches();
		// The sprite is looked up on every frame rather than cached with the patches.
		state.sprite = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS)
				.getSprite(Oddworks.id("block/paint_pixel"));
		// A wrapped surface draws no model of its own, so the block it replaced is drawn here.
		state.original = null;
		if (entity.kind() == SurfaceBlock.Kind.WRAPPED && entity.getLevel() instanceof ClientLevel level) {
			MovingBlockRenderState block = new MovingBlockRenderState();
			block.blockPos = entity.getBlockPos();
			block.randomSeedPos = entity.getBlockPos();
			block.blockState = entity.original;
			block.biome = level.getBiome(entity.getBlockPos());
			block.cardinalLighting = level.cardinalLighting();
			block.lightEngine = level.getLightEngine();
			state.original = block;
		}
	}

	@Override
	public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera) {
		// The replaced block is drawn first, and the patches float just outside it.
		if (state.original != null) collector.submitMovingBlock(poses, state.original, 0);
		if (state.patches.isEmpty()) return;
		// Copied into locals so the geometry callback does not read state when it runs.
		var patches = state.patches;
		var sprite = state.sprite;
		var light = state.lightCoords;
		collector.submitCustomGeometry(poses, RenderTypes.entityCutout(sprite.atlasLocation()),
				(pose, consumer) -> patches.forEach(
						patch -> PixelGeometry.box(pose, consumer, sprite, patch.box(), patch.color(), light)));
	}

	private static List<Patch> patches(SurfaceEntity entity) {
		List<Patch> patches = new ArrayList<>();
		for (Direction face : Direction.values()) {
			// Cells lie 0.001 to 0.002 outside the face, the text 0.001 further out over them.
			for (int cell = 0; cell < 64; cell++) {
				// Each face has 64 cells in its ordinal's slot, and 0 means unpainted. For
				// example, cell 10 is column 2, row 1, at u 0.25 and v 0.125.
				int color = entity.pixels[face.ordinal() * 64 + cell];
				if (color != 0)
					patches.add(patch(face, (cell % 8) / 8.0, (cell / 8) / 8.0, 1 / 8.0, 0.001, color));
			}
			// OR-ing in the alpha byte makes text fully opaque, whatever textColor holds.
			text(entity.text[face.ordinal()], 0xFF000000 | entity.textColor[face.ordinal()], face, patches);
		}
		// A heights array that is missing or not exactly 32x32 (1024 values) draws no relief.
		if (entity.kind() == SurfaceBlock.Kind.PROJECTOR) relief(StackData.read(entity.getItem(0)).getIntArray("heights")
				.filter(values -> values.length == 1024).orElse(null), patches);
		return patches;
	}

	/**
	 * Up to 16 characters in lines of 8, each line centred on a face of 34 font pixels (a glyph
	 * takes 4 with its gap, a line 6).
	 */
	private static void text(String text, int color, Direction face, List<Patch> patches) {
		// Lines are centred vertically. For example, 16 characters give 2 lines, and top is (34 -
		// 12 + 1) / 2 = 11; 5 characters give 1 line, and top is 14.
		int lines = (text.length() + 7) / 8, top = (34 - lines * 6 + 1) / 2;
		for (int index = 0; index < text.length(); index++) {
			// Width leaves out the trailing gap. For example, a 5-character line is 5 * 4 - 1 = 19
			// pixels wide and starts at (34 - 19) / 2 = 7.
			int line = index / 8, width = Math.min(8, text.length() - line * 8) * 4 - 1;
			int glyph = GLYPHS.indexOf(Character.toUpperCase(text.charAt(index)));
			// A character outside GLYPHS draws nothing but still takes its place in the line.
			if (glyph < 0) continue;
			int left = (34 - width) / 2 + index % 8 * 4;
			for (int row = 0; row < 5; row++) {
				int bits = FONT.charAt(glyph * 5 + row) - '0';
				for (int column = 0; column < 3; column++)
					if ((bits & 4 >> column) != 0)
						patches.add(patch(face, (left + column) / 34.0, (top + line * 6 + row) / 34.0, 1 / 34.0, 0.002, color));
			}
		}
	}

	/**
	 * The projector's map as 32x32 columns standing on its 3-pixel slab: column x runs east and
	 * row z south, as sampled; heights are scaled between the lowest and highest known cell to up
	 * to half a block, coloured as on the relief screen. Unknown cells are left out.
	 */
	private static void relief(int[] heights, List<Patch> patches) {
		if (heights == null) return;
		// Integer.MIN_VALUE marks unknown cells. If every cell is unknown, the defaults go unused
		// because the loop skips them all.
		int min = Arrays.stream(heights).filter(v -> v != Integer.MIN_VALUE).min().orElse(0);
		int max = Arrays.stream(heights).filter(v -> v != Integer.MIN_VALUE).max().orElse(1);
		for (int row = 0; row < 32; row++) for (int column = 0; column < 32; column++) {
			int height = heights[row * 32 + column];
			if (height == Integer.MIN_VALUE) continue;
			// Math.max(1, ...) keeps a flat map from dividing by zero. The lowest cell stands 1/64
			// above the slab and the highest 1/64 + 0.5 above it.
			double top = 3 / 16.0 + 1 / 64.0 + 0.5 * (height - min) / Math.max(1, max - min);
			patches.add(new Patch(new AABB(column / 32.0, 3 / 16.0, row / 32.0, (column + 1) / 32.0, top, (row + 1) / 32.0),
					ReliefScreen.heightColor(height, min, max)));
		}
	}

	/**
	 * A square of the given size at (u, v) on a face, 0.001 thick and starting out blocks outside
	 * it. u and v are the inverse of PaintToolItem.cell: u runs left to right and v top to bottom
	 * as seen facing the face.
	 */
	private static Patch patch(Direction face, double u, double v, double size, double out, int color) {
		// Point b is 0.001 further out than point a. The min/max sort is needed because point()
		// flips axes on some faces.
		Vec3 a = point(face, u, v, out), b = point(face, u + size, v + size, out + 0.001);
		return new Patch(new AABB(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z),
				Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z)), color);
	}

	private static Vec3 point(Direction face, double u, double v, double out) {
		// Each case maps u and v so the face is read upright from outside, with out measured away
		// from the block along the face's normal.
		return switch (face) {
			case DOWN -> new Vec3(u, -out, 1 - v);
			case UP -> new Vec3(u, 1 + out, v);
			case NORTH -> new Vec3(1 - u, 1 - v, -out);
			case SOUTH -> new Vec3(u, 1 - v, 1 + out);
			case WEST -> new Vec3(-out, 1 - v, u);
			case EAST -> new Vec3(1 + out, 1 - v, 1 - u);
		};
	}
}

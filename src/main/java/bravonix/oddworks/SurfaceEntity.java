/*
 * Backs several surface block kinds with one block entity. It stores a nine-slot inventory,
 * per-face 8x8 pixel colors, text labels and label colors, a paint reserve, a 64-bit pattern and
 * the block state it replaced. The block's kind decides which menu opens, which slots automation
 * can reach, and what the server tick does. Painting goes through mask(), which reads the stencil
 * in the slot whose index equals the face ordinal. Every change runs setChanged(), which bumps
 * visualRevision and pushes the full saved state to clients.
 */
package bravonix.oddworks;

import java.util.Arrays;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class SurfaceEntity extends BaseContainerBlockEntity implements WorldlyContainer {
	/**
	 * Slots 0 to 5 double as per-face stencils for mask() and clear(). A mixer uses slot 0 for the
	 * can, 1 for milk, 2 to 6 for dyes, 7 for empty buckets and 8 for output; a pattern table uses
	 * 0 for the blank sheet and 1 for the result.
	 */
	private NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
	// 8x8 cells per face, indexed by Direction ordinal
	final int[] pixels = new int[6 * 64];
	/**
	 * One label per face; loading cuts each label to 32 characters.
	 */
	final String[] text = {"", "", "", "", "", ""};
	final int[] textColor = new int[6];
	/**
	 * Block put back when a wrapped surface is cleared empty. Loading rejects states that carry a
	 * block entity or use this same block, and falls back to stone.
	 */
	BlockState original = Blocks.STONE.defaultBlockState();
	/**
	 * -1L sets all 64 bits, so every cell is open; prepare() copies this value onto new sheets.
	 */
	long pattern = -1L;
	/**
	 * paintUnits is clamped to 0..512 on load, which matches one full pigment can from mix().
	 */
	int paintColor = 0xFFFFFF, paintUnits;
	boolean inverted;
	/**
	 * Not saved; it only counts changes and loads so that renderers can notice new state.
	 */
	int visualRevision;

	public SurfaceEntity(BlockPos pos, BlockState state) {
		super(Content.SURFACE_ENTITIES.get(), pos, state);
	}

	/**
	 * Casts the current block, so the entity must sit on a SurfaceBlock or this throws
	 * ClassCastException.
	 */
	public SurfaceBlock.Kind kind() {
		return ((SurfaceBlock) getBlockState().getBlock()).kind;
	}

	public int getContainerSize() {
		return 9;
	}

	protected NonNullList<ItemStack> getItems() {
		return items;
	}

	protected void setItems(NonNullList<ItemStack> items) {
		this.items = items;
	}

	protected Component getDefaultName() {
		return Component.translatable(getBlockState().getBlock().getDescriptionId());
	}

	protected AbstractContainerMenu createMenu(int id, Inventory inv) {
		return kind() == SurfaceBlock.Kind.PATTERN ? new DrawingMenu(id, inv, this) :
				kind() == SurfaceBlock.Kind.MIXER ? new MachineMenu(id, inv, this) :
						new ChestMenu(MenuType.GENERIC_9x1, id, inv, this, 1);
	}

	/**
	 * Mixers expose the outputs 7 and 8 from below and the inputs 0 to 6 from every other side.
	 * Other kinds expose no slots, so automation cannot reach stencils.
	 */
	public int[] getSlotsForFace(Direction side) {
		return kind() == SurfaceBlock.Kind.MIXER ?
				side == Direction.DOWN ? new int[]{7, 8} : new int[]{0, 1, 2, 3, 4, 5, 6} :
				kind() == SurfaceBlock.Kind.PATTERN ? side == Direction.DOWN ? new int[]{1} : new int[]{0} :
						new int[0];
	}

	/**
	 * Pattern tables only accept a sheet that has no pattern yet, which is the same test prepare()
	 * applies.
	 */
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
		return kind() == SurfaceBlock.Kind.MIXER ?
				slot == 0 && stack.is(Content.SURFACES.get("pigment_can").get().asItem()) ||
						slot == 1 && stack.is(Items.MILK_BUCKET) ||
						slot >= 2 && slot <= 6 && stack.has(DataComponents.DYE) :
				kind() == SurfaceBlock.Kind.PATTERN && slot == 0 &&
						stack.is(Content.PAINT_TOOLS.get("pattern_sheet").get()) &&
						!StackData.read(stack).contains("pattern");
	}

	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		return kind() == SurfaceBlock.Kind.MIXER ? slot == 7 || slot == 8 : kind() == SurfaceBlock.Kind.PATTERN && slot == 1;
	}

	@Override
	protected void saveAdditional(ValueOutput out) {
		super.saveAdditional(out);
		ContainerHelper.saveAllItems(out, items);
		out.putIntArray("pixels", pixels);
		out.putIntArray("textColor", textColor);
		for (var face = 0; face < 6; face++) out.putString("text" + face, text[face]);
		out.putInt("paintColor", paintColor);
		out.putInt("paintUnits", paintUnits);
		out.putLong("pattern", pattern);
		out.putBoolean("inverted", inverted);
		out.store("original", BlockState.CODEC, original);
	}

	@Override
	protected void loadAdditional(ValueInput in) {
		super.loadAdditional(in);
		items = NonNullList.withSize(9, ItemStack.EMPTY);
		ContainerHelper.loadAllItems(in, items);
		// An array of the wrong length becomes all zeros instead of being partly copied. Copying
		// into the final arrays keeps their references intact.
		int[] colors = in.getIntArray("pixels").filter(c -> c.length == pixels.length).orElseGet(
				() -> new int[pixels.length]);
		System.arraycopy(colors, 0, pixels, 0, pixels.length);
		int[] labelColors = in.getIntArray("textColor").filter(c -> c.length == textColor.length).orElseGet(
				() -> new int[textColor.length]);
		System.arraycopy(labelColors, 0, textColor, 0, textColor.length);
		for (var face = 0; face < 6; face++) {
			var value = in.getStringOr("text" + face, "");
			text[face] = value.substring(0, Math.min(32, value.length()));
		}
		// The mask drops any alpha byte and keeps only 24-bit RGB.
		paintColor = in.getIntOr("paintColor", 0xFFFFFF) & 0xFFFFFF;
		paintUnits = Math.clamp(in.getIntOr("paintUnits", 0), 0, 512);
		pattern = in.getLongOr("pattern", -1L);
		inverted = in.getBooleanOr("inverted", false);
		original = in.read("original", BlockState.CODEC).filter(state -> !state.hasBlockEntity() &&
				state.getBlock() != getBlockState().getBlock()).orElse(Blocks.STONE.defaultBlockState());
		visualRevision++;
	}

	/**
	 * Clients receive the whole saved state, including pixels and text, and not just the default
	 * tag.
	 */
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		return saveWithoutMetadata(registries);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public void setChanged() {
		visualRevision++;
		super.setChanged();
		// Only the server sends updates, and only while the entity is still in the level.
		if (level != null && !level.isClientSide() && !isRemoved())
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
	}

	/**
	 * The empty body means removal runs none of the superclass's default side effects.
	 */
	public void preRemoveSideEffects(BlockPos pos, BlockState state) {
	}

	/**
	 * A pixel value of 0 means unpainted. paint() always sets the alpha byte, so any painted cell
	 * counts here.
	 */
	public boolean hasContents() {
		return !isEmpty() || paintUnits > 0 || Arrays.stream(pixels).anyMatch(color -> color != 0) ||
				Arrays.stream(text).anyMatch(value -> !value.isEmpty());
	}

	/**
	 * Needs a non-null level for the registry lookup. A stack with contents is capped at size 1 so
	 * that filled items never stack.
	 */
	public ItemStack carriedStack() {
		var stack = new ItemStack(getBlockState().getBlock());
		stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(getType(), saveWithoutMetadata(level.registryAccess())));
		if (!isEmpty()) stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
		if (hasContents()) stack.set(DataComponents.MAX_STACK_SIZE, 1);
		return stack;
	}

	/**
	 * A brush holding 50 with a reserve of 100 moves 14, so the brush ends at 64 and the reserve
	 * at 86. A full brush or an empty reserve returns with no change. The brush's color is always
	 * overwritten with the reserve color.
	 */
	public void loadBrush(ItemStack brush, Player player) {
		var present = Math.clamp(StackData.read(brush).getIntOr("paint", 0), 0, 64);
		var moved = Math.min(64 - present, paintUnits);
		if (moved == 0) return;
		StackData.edit(brush, data -> {
			data.putInt("paint", present + moved);
			data.putInt("color", paintColor);
		});
		paintUnits -= moved;
		setChanged();
		player.sendOverlayMessage(Component.translatable("oddworks.paint.remaining", present + moved,
				String.format("#%06X", paintColor)));
	}

	/**
	 * An empty stencil slot leaves all cells open. The stored pattern is rotated by the stencil's
	 * rotation value.
	 */
	public long mask(Direction face) {
		var stencil = getItem(face.ordinal());
		if (stencil.isEmpty()) return -1L;
		var data = StackData.read(stencil);
		return PatternGrid.rotate(data.getLongOr("pattern", -1L), data.getIntOr("rotation", 0));
	}

	/**
	 * A null cell paints every open cell; otherwise only that index is painted, and only if its
	 * mask bit is set. For example, cell 5 with bit 5 cleared paints 0 cells and skips setChanged.
	 */
	public int paint(Direction face, int color, Integer cell) {
		var mask = mask(face);
		var painted = 0;
		for (var i = 0; i < 64; i++)
			if ((cell == null || cell == i) && (mask & (1L << i)) != 0) {
				pixels[face.ordinal() * 64 + i] = 0xFF000000 | color;
				painted++;
			}
		if (painted > 0) setChanged();
		return painted;
	}

	/**
	 * Wipes pixels and text before handing the stencil back, so hasContents() sees the cleared
	 * face. Whatever the inventory cannot hold is dropped at the player.
	 */
	public void clear(Direction face, Player player) {
		Arrays.fill(pixels, face.ordinal() * 64, face.ordinal() * 64 + 64, 0);
		text[face.ordinal()] = "";
		var stencil = removeItem(face.ordinal(), 64);
		if (!stencil.isEmpty()) {
			player.getInventory().add(stencil);
			if (!stencil.isEmpty()) player.drop(stencil, false, Prediction.SERVER_ONLY);
		}
		setChanged();
		// The block is replaced only after setChanged, and only once no items, paint, pixels or
		// text remain.
		if (kind() == SurfaceBlock.Kind.WRAPPED && !hasContents())
			level.setBlock(worldPosition, original, Block.UPDATE_ALL);
	}

	/**
	 * Needs a can, a milk bucket, an empty output slot, and bucket slot 7 either empty or holding
	 * fewer than 16 buckets. Returns false when any of these fails or no dye is present.
	 */
	public boolean mix() {
		if (!getItem(0).is(Content.SURFACES.get("pigment_can").get().asItem()) ||
				!getItem(1).is(Items.MILK_BUCKET) || !getItem(8).isEmpty() ||
				!(getItem(7).isEmpty() || getItem(7).is(Items.BUCKET) && getItem(7).getCount() < 16)) return false;
		var dyes = IntStream.range(2, 7).mapToObj(this::getItem).filter(s -> s.has(DataComponents.DYE))
				.map(s -> s.get(DataComponents.DYE)).toList();
		if (dyes.isEmpty()) return false;
		// With no base color, the result mixes only the present dyes.
		var rgb = DyedItemColor.applyDyes((DyedItemColor) null, dyes).rgb();
		var result = new ItemStack(Content.SURFACES.get("pigment_can").get());
		StackData.edit(result, data -> {
			data.putInt("paint", 512);
			data.putInt("color", rgb);
		});
		result.set(DataComponents.MAX_STACK_SIZE, 1);
		// Uses up one can, one milk bucket and one of each present dye. With three dyes, three dye
		// slots shrink by 1 and one bucket is added to slot 7.
		getItem(0).shrink(1);
		getItem(1).shrink(1);
		for (var i = 2; i < 7; i++) if (getItem(i).has(DataComponents.DYE)) getItem(i).shrink(1);
		if (getItem(7).isEmpty()) setItem(7, new ItemStack(Items.BUCKET));
		else getItem(7).grow(1);
		setItem(8, result);
		setChanged();
		return true;
	}

	/**
	 * Needs a blank sheet in slot 0 and an empty slot 1. The first drafting pencil in the player's
	 * inventory is used up unless the player has infinite materials.
	 */
	public boolean prepare(Player player) {
		if (!getItem(0).is(Content.PAINT_TOOLS.get("pattern_sheet").get()) ||
				StackData.read(getItem(0)).contains("pattern") || !getItem(1).isEmpty()) return false;
		var inventory = player.getInventory();
		var pencil = IntStream.range(0, inventory.getContainerSize()).filter(i ->
				inventory.getItem(i).is(Content.DRAFTING_PENCIL.get())).findFirst().orElse(-1);
		if (pencil < 0 && !player.hasInfiniteMaterials()) return false;
		var result = new ItemStack(Content.PAINT_TOOLS.get("pattern_sheet").get());
		StackData.edit(result, data -> data.putLong("pattern", pattern));
		getItem(0).shrink(1);
		if (!player.hasInfiniteMaterials()) inventory.getItem(pencil).shrink(1);
		setItem(1, result);
		setChanged();
		return true;
	}

	/**
	 * Runs on the server only.
	 */
	public static void tick(Level level, BlockPos pos, BlockState state, SurfaceEntity entity) {
		if (!(level instanceof ServerLevel)) return;
		// mixers run once per second, staggered by position
		if (entity.kind() == SurfaceBlock.Kind.MIXER &&
				level.getGameTime() % 20 == Math.floorMod(pos.asLong(), 20) && level.hasNeighborSignal(pos))
			entity.mix();
		// Keeps POWERED in step with redstone and calls setBlock only when the value differs.
		if (entity.kind() == SurfaceBlock.Kind.SKY &&
				state.getValue(BlockStateProperties.POWERED) != level.hasNeighborSignal(pos))
			level.setBlock(pos, state.setValue(BlockStateProperties.POWERED, level.hasNeighborSignal(pos)), Block.UPDATE_ALL);
	}
}

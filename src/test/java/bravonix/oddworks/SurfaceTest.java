/*
 * Drives the painted-surface blocks from both the server and client sides. Helpers build mod items
 * whose custom data is set through StackData, place a surface block at POS and cast its block
 * entity, use items in the air, count pixels on one face, and round-trip an entity through its
 * saved data. Pixels sit in one flat int array with 64 cells per face, starting at
 * Direction.ordinal() * 64. Colours given as RGB are stored with 0xFF in the top byte. Render
 * tests take SurfaceRenderer.State from the client dispatcher to check cached patch lists and
 * submitted vertices.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 47-56: painting tools on surfaces, the blender, the pattern desk, projector, sky window and their drawing. */
class SurfaceTest extends ModTest {
    static final BlockPos POS = new BlockPos(2, 0, 2);

    /**
     * Creates a one-item stack of the registered item and lets the consumer fill its custom data
     * through StackData.edit.
     */
    static ItemStack item(String id, Consumer<CompoundTag> data) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Oddworks.id(id)));
        StackData.edit(stack, data::accept);
        return stack;
    }

    /**
     * Builds a brush whose "paint" units and RGB "color" are set directly.
     */
    static ItemStack brush(int paint, int color) {
        return item("pigment_brush", t -> { t.putInt("paint", paint); t.putInt("color", color); });
    }

    /**
     * Replaces whatever is at POS with the surface block's default state. The cast throws if the
     * resulting block entity is not a SurfaceEntity.
     */
    SurfaceEntity surface(String id) {
        level.setBlock(POS, Content.SURFACES.get(id).get().defaultBlockState(), 3);
        return (SurfaceEntity) level.getBlockEntity(POS);
    }

    /**
     * The stack is put in the main hand first so the held item matches the one passed to useItem,
     * the right-click-in-air path.
     */
    InteractionResult useAir(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    /**
     * The range end is exclusive. For example, SOUTH has ordinal 3, so this counts indices 192 to
     * 255.
     */
    static long count(int[] pixels, Direction face, int color) {
        return Arrays.stream(pixels, face.ordinal() * 64, face.ordinal() * 64 + 64).filter(p -> p == color).count();
    }

    /**
     * Returns -1 when the key is missing, so "no paint data" is not read as an empty brush.
     */
    static int paint(ItemStack stack) { return StackData.read(stack).getIntOr("paint", -1); }

    SurfaceEntity reload(SurfaceEntity entity) {
        // Saves with full metadata and builds a new entity from that tag, so the assertions prove
        // the state survives serialisation.
        return (SurfaceEntity) BlockEntity.loadStatic(POS, entity.getBlockState(), entity.saveWithFullMetadata(level.registryAccess()), level.registryAccess());
    }

    @Test
    void brushPaintsAWholeFaceOrOneCellAndAnEmptyBrushFails() {
        SurfaceEntity tile = surface("atelier_tile");
        ItemStack brush = brush(2, 0x123456);
        // A non-sneaking click fills all 64 cells of the south face for one unit, so a brush with
        // 2 units is left with 1.
        assertTrue(useOn(POS, Direction.SOUTH, brush).consumesAction());
        assertEquals(1, paint(brush));
        assertEquals(64, count(tile.pixels, Direction.SOUTH, 0xFF123456));
        // While sneaking, the brush paints only the clicked cell; useOn's hit point lands on cell
        // 36 of the east face.
        player.setShiftKeyDown(true);
        useOn(POS, Direction.EAST, brush(1, 0x00FF00));
        assertEquals(1, count(tile.pixels, Direction.EAST, 0xFF00FF00));
        assertEquals(0xFF00FF00, tile.pixels[Direction.EAST.ordinal() * 64 + 36]);
        // Facing the north face, its east edge is on the left: the top-left cell, drawn where clicked.
        player.setItemInHand(InteractionHand.MAIN_HAND, brush(1, 0x0000FF));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
            new BlockHitResult(Vec3.atLowerCornerOf(POS).add(0.9, 0.9, 0), Direction.NORTH, POS, false));
        assertEquals(0xFF0000FF, tile.pixels[Direction.NORTH.ordinal() * 64]);
        // The patch's minX of at least 0.875 shows that cell 0 of the north face is drawn at the
        // high-x edge of the block.
        assertTrue(render(POS).patches.stream().anyMatch(p -> p.color() == 0xFF0000FF && p.box().minX >= 0.875));
        player.setShiftKeyDown(false);
        ItemStack empty = brush(0, 0xFF0000);
        // A brush with 0 paint is refused and leaves the face unpainted.
        assertFalse(useOn(POS, Direction.UP, empty).consumesAction());
        assertEquals(0, count(tile.pixels, Direction.UP, 0xFFFF0000));
    }

    @Test
    void brushWrapsAPlainBlockTheBladeRestoresItAndBedrockStays() {
        level.setBlock(POS, Blocks.STONE.defaultBlockState(), 3);
        ItemStack brush = brush(1, 0xABCDEF);
        // Painting plain stone turns it into a WRAPPED surface that keeps the stone as its
        // original state. The single unit is spent.
        assertTrue(useOn(POS, Direction.UP, brush).consumesAction());
        SurfaceEntity wrapped = (SurfaceEntity) level.getBlockEntity(POS);
        assertEquals(SurfaceBlock.Kind.WRAPPED, wrapped.kind());
        assertTrue(wrapped.original.is(Blocks.STONE));
        assertEquals(64, count(wrapped.pixels, Direction.UP, 0xFFABCDEF));
        assertEquals(0, paint(brush));
        // The rubber blade on a wrapped block brings back the stored original block.
        useOn(POS, Direction.UP, item("rubber_blade", t -> {}));
        assertTrue(level.getBlockState(POS).is(Blocks.STONE));
        // Broken while wrapped, it drops its stencils and what the original block drops.
        useOn(POS, Direction.UP, brush(1, 0xABCDEF));
        useOn(POS, Direction.NORTH, item("pattern_sheet", t -> t.putLong("pattern", 3)));
        assertTrue(player.gameMode.destroyBlock(POS));
        // The search box is widened by one block because dropped items can land just outside POS.
        List<ItemStack> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(1)).stream().map(ItemEntity::getItem).toList();
        assertEquals(2, drops.size());
        assertTrue(drops.stream().anyMatch(s -> s.is(Items.STONE)) && drops.stream().anyMatch(s -> StackData.read(s).contains("pattern")));
        // Bedrock cannot be wrapped, so the click fails and the brush keeps its unit.
        level.setBlock(POS, Blocks.BEDROCK.defaultBlockState(), 3);
        ItemStack again = brush(1, 0xABCDEF);
        assertFalse(useOn(POS, Direction.UP, again).consumesAction());
        assertTrue(level.getBlockState(POS).is(Blocks.BEDROCK));
        assertEquals(1, paint(again));
    }

    @Test
    void patternSheetRotatesInAirStencilsAFaceAndSurvivesReload() {
        SurfaceEntity tile = surface("atelier_tile");
        ItemStack sheet = item("pattern_sheet", t -> t.putLong("pattern", 1));
        // Using the sheet in the air raises its rotation from 0 to 1.
        useAir(sheet);
        assertEquals(1, StackData.read(sheet).getIntOr("rotation", 0));
        // A sheet with no pattern is refused, while the patterned one is consumed into the north
        // face.
        assertFalse(useOn(POS, Direction.NORTH, item("pattern_sheet", t -> {})).consumesAction());
        assertTrue(useOn(POS, Direction.NORTH, sheet).consumesAction());
        assertTrue(sheet.isEmpty());
        // The whole-face stroke is masked by the stencil. Pattern 1 (bit 0) rotated once becomes
        // bit 7, so only cell 7 gets paint, and mask returns 1L << 7.
        useOn(POS, Direction.NORTH, brush(1, 0xCC5500));
        assertEquals(1, count(tile.pixels, Direction.NORTH, 0xFFCC5500));
        assertEquals(0xFFCC5500, tile.pixels[Direction.NORTH.ordinal() * 64 + 7]);
        SurfaceEntity loaded = reload(tile);
        assertTrue(Arrays.equals(tile.pixels, loaded.pixels));
        assertEquals(1L << 7, loaded.mask(Direction.NORTH));
        // A patterned sheet on an occupied face takes the stencil back instead of inserting.
        ItemStack other = item("pattern_sheet", t -> t.putLong("pattern", 2));
        // The face already holds a stencil, so the new sheet stays at count 1 and the pattern-1
        // sheet goes to the inventory.
        useOn(POS, Direction.NORTH, other);
        assertTrue(tile.getItem(Direction.NORTH.ordinal()).isEmpty());
        assertEquals(1, other.getCount());
        assertTrue(player.getInventory().contains(s -> StackData.read(s).getLongOr("pattern", 0) == 1));
    }

    @Test
    void sneakingBladeClearsEveryFaceAndReturnsStencils() {
        SurfaceEntity tile = surface("atelier_tile");
        useOn(POS, Direction.UP, brush(1, 0x445566));
        useOn(POS, Direction.WEST, item("letter_quill", t -> {}));
        useOn(POS, Direction.NORTH, item("pattern_sheet", t -> t.putLong("pattern", 5)));
        ItemStack blade = item("rubber_blade", t -> {});
        // A non-sneaking blade on the unpainted down face leaves the paint on the up face
        // untouched.
        useOn(POS, Direction.DOWN, blade);
        assertEquals(64, count(tile.pixels, Direction.UP, 0xFF445566));
        player.setShiftKeyDown(true);
        // A sneaking blade empties every face and hands back the inserted stencil.
        assertTrue(useOn(POS, Direction.DOWN, blade).consumesAction());
        assertFalse(tile.hasContents());
        assertTrue(player.getInventory().contains(s -> StackData.read(s).getLongOr("pattern", 0) == 5));
    }

    @Test
    void letterQuillCyclesItsGlyphAndWritesUpToSixteen() {
        SurfaceEntity tile = surface("atelier_tile");
        ItemStack quill = item("letter_quill", t -> {});
        // Using the quill in the air moves the glyph from 0 to 1. Sixteen writes then give "B"
        // sixteen times, and a seventeenth write is refused.
        useAir(quill);
        assertEquals(1, StackData.read(quill).getIntOr("glyph", 0));
        for (int i = 0; i < 16; i++) assertTrue(useOn(POS, Direction.EAST, quill).consumesAction());
        assertEquals("B".repeat(16), tile.text[Direction.EAST.ordinal()]);
        // Text written with the quill gets this colour, since nothing here chooses a colour.
        assertEquals(0xFF18252D, tile.textColor[Direction.EAST.ordinal()]);
        assertFalse(useOn(POS, Direction.EAST, quill).consumesAction());
        player.setShiftKeyDown(true);
        // Sneaking steps the glyph backwards: from 1 to 0, then it wraps to the last alphabet
        // index.
        useAir(quill);
        useAir(quill);
        assertEquals(PaintToolItem.ALPHABET.length() - 1, StackData.read(quill).getIntOr("glyph", 0));
    }

    @Test
    void placedCanIsSeededFromItsStackAndRefillsABrushTo64() {
        level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        // The can holds 900 units and a colour above 24 bits. Once placed, the paint is capped at
        // 512 and the colour is cut to 0xABCDEF.
        ItemStack can = item("pigment_can", t -> { t.putInt("paint", 900); t.putInt("color", 0x1ABCDEF); });
        assertTrue(useOn(POS.below(), Direction.UP, can).consumesAction());
        SurfaceEntity placed = (SurfaceEntity) level.getBlockEntity(POS);
        assertEquals(512, placed.paintUnits);
        assertEquals(0xABCDEF, placed.paintColor);
        ItemStack brush = brush(50, 0);
        // The brush goes from 50 to 64 units and takes the can's colour, so the can drops from 512
        // to 498.
        assertTrue(useOn(POS, Direction.UP, brush).consumesAction());
        assertEquals(64, paint(brush));
        assertEquals(0xABCDEF, StackData.read(brush).getIntOr("color", 0));
        assertEquals(498, placed.paintUnits);
        // A second use with an already full brush takes nothing from the can.
        useOn(POS, Direction.UP, brush);
        assertEquals(498, placed.paintUnits);
        // An empty-handed click reports the can's paint and colour in the overlay message.
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        assertEquals("Paint: 498, colour #ABCDEF", player.overlayMessages.getLast().getString());
    }

    @Test
    void poweredBlenderMixesCanMilkAndDyeIntoBlendedPaint() {
        SurfaceEntity blender = surface("pigment_blender");
        // Slot 0 holds the can, slot 1 the milk and slot 2 two dyes; output appears in slot 8 and
        // the empty bucket in slot 7.
        blender.setItem(0, new ItemStack(Content.SURFACES.get("pigment_can").get()));
        blender.setItem(1, new ItemStack(Items.MILK_BUCKET));
        blender.setItem(2, new ItemStack(Items.RED_DYE, 2));
        // Twenty unpowered ticks produce nothing; the redstone block below then provides the power
        // needed.
        ticks(20);
        assertTrue(blender.getItem(8).isEmpty());
        level.setBlock(POS.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(20);
        CompoundTag paint = StackData.read(blender.getItem(8));
        // The result has 512 units in the dye's RGB colour. It uses the can, the milk and one of
        // the two dyes.
        assertEquals(512, paint.getIntOr("paint", 0));
        assertEquals(DyeColor.RED.getTextureDiffuseColor() & 0xFFFFFF, paint.getIntOr("color", 0));
        assertTrue(blender.getItem(0).isEmpty() && blender.getItem(1).isEmpty());
        assertEquals(1, blender.getItem(2).getCount());
        assertTrue(blender.getItem(7).is(Items.BUCKET));
    }

    @Test
    void patternDeskButtonsEditThePatternThatReachesTheClientAndPrepareASheet() {
        SurfaceEntity desk = surface("pattern_desk");
        // Clicking the desk empty-handed opens DrawingMenu on the server and DrawingScreen on the
        // client.
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        DrawingMenu server = assertInstanceOf(DrawingMenu.class, player.containerMenu);
        Minecraft client = Minecraft.getInstance();
        DrawingScreen screen = assertInstanceOf(DrawingScreen.class, client.screen);
        // After buttons 64, 0 and 63, the pattern holds only bits 0 and 63, and the client menu
        // receives the same value.
        for (int button : new int[] {64, 0, 63}) client.gameMode.handleInventoryButtonClick(server.containerId, button);
        assertEquals(0x8000_0000_0000_0001L, desk.pattern);
        assertEquals(desk.pattern, screen.getMenu().pattern());
        // Button 66 rotates the pattern: bit 63 becomes bit 56 and bit 0 becomes bit 7, which
        // gives 0x0100_0000_0000_0080.
        client.gameMode.handleInventoryButtonClick(server.containerId, 66);
        assertEquals(0x0100_0000_0000_0080L, screen.getMenu().pattern());
        // 68 is not a known button, so clickMenuButton returns false; button 65 then sets every
        // bit, giving -1L.
        assertFalse(server.clickMenuButton(player, 68));
        client.gameMode.handleInventoryButtonClick(server.containerId, 65);
        assertEquals(-1L, screen.getMenu().pattern());
        desk.setItem(0, item("pattern_sheet", t -> {}).copyWithCount(2));
        ticks(1);
        // With two blank sheets but no drafting pencil, preparing a sheet with button 67 is
        // refused.
        assertFalse(server.clickMenuButton(player, 67));
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        // The hint is split into two lines at a width of 90.
        assertTrue(graphics.texts.stream().map(GuiGraphicsExtractor.Text::text).toList().containsAll(List.of("Needs a", "drafting pencil")), "wrapped at 90");
        assertEquals("■", screen.children().get(5).getMessage().getString());
        player.getInventory().setItem(8, new ItemStack(Content.DRAFTING_PENCIL.get(), 2));
        // With a pencil in hotbar slot 8, button 67 takes one sheet and one pencil and puts a
        // sheet with the -1L pattern in desk slot 1. The client's slot 1 shows the same sheet.
        client.gameMode.handleInventoryButtonClick(server.containerId, 67);
        assertEquals(-1L, StackData.read(desk.getItem(1)).getLongOr("pattern", 0));
        assertEquals(1, desk.getItem(0).getCount());
        assertEquals(1, player.getInventory().getItem(8).getCount());
        assertEquals(-1L, StackData.read(screen.getMenu().getSlot(1).getItem()).getLongOr("pattern", 0));
    }

    @Test
    void projectorSwapsEjectsAndKeepsItsReliefMap() {
        SurfaceEntity projector = surface("relief_projector");
        // The two maps differ only in centerX, so the value shows which one the projector holds.
        ItemStack first = item("relief_map", t -> t.putInt("centerX", 1)), second = item("relief_map", t -> t.putInt("centerX", 2));
        // Paper is not a relief map, so the projector stays empty.
        useOn(POS, Direction.UP, new ItemStack(Items.PAPER));
        assertTrue(projector.getItem(0).isEmpty());
        assertTrue(useOn(POS, Direction.UP, first).consumesAction());
        assertTrue(first.isEmpty());
        // Inserting a second map swaps them: the projector keeps map 2 and map 1 goes to the
        // inventory. A reload keeps map 2.
        useOn(POS, Direction.UP, second);
        assertEquals(2, StackData.read(projector.getItem(0)).getIntOr("centerX", 0));
        assertTrue(player.getInventory().contains(s -> StackData.read(s).getIntOr("centerX", 0) == 1));
        assertEquals(2, StackData.read(reload(projector).getItem(0)).getIntOr("centerX", 0));
        // A sneaking empty-handed click ejects the map to the inventory.
        player.setShiftKeyDown(true);
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        assertTrue(projector.getItem(0).isEmpty());
        assertTrue(player.getInventory().contains(s -> StackData.read(s).getIntOr("centerX", 0) == 2));
    }

    @Test
    void skyWindowClickInvertsAndPowerXorInverseMakesItActive() {
        surface("sky_window");
        // A click sets INVERSE. Since the window is active when the powered state differs from
        // INVERSE, an unpowered inverted window is active.
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        assertTrue(level.getBlockState(POS).getValue(ImaginaryBlock.INVERSE));
        assertTrue(SurfaceBlock.skyActive(level.getBlockState(POS)));
        level.setBlock(POS.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // One tick lets the redstone block below set POWERED. Powered and inverted together make
        // the window inactive.
        ticks(1);
        assertTrue(level.getBlockState(POS).getValue(BlockStateProperties.POWERED));
        assertFalse(SurfaceBlock.skyActive(level.getBlockState(POS)));
        // In spectator mode the click leaves INVERSE set, and the inverted flag survives a reload.
        player.setGameMode(GameType.SPECTATOR);
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        assertTrue(level.getBlockState(POS).getValue(ImaginaryBlock.INVERSE));
        assertTrue(reload((SurfaceEntity) level.getBlockEntity(POS)).inverted);
    }

    SurfaceRenderer.State render(BlockPos pos) {
        Minecraft client = Minecraft.getInstance();
        // Extracts the render state for the client level's block entity with partial tick 0 and no
        // crumbling overlay.
        return client.getBlockEntityRenderDispatcher().tryExtractRenderState(client.level.getBlockEntity(pos), 0, null, false);
    }

    @Test
    void surfaceRendererKeepsPatchesUntilAPaintOrClearCache() {
        surface("atelier_tile");
        useOn(POS, Direction.SOUTH, brush(2, 0x123456));
        SurfaceRenderer.State first = render(POS);
        // The painted south face gives 64 patches, each reaching past z = 1 so it sits just
        // outside the block.
        assertEquals(64, first.patches.size());
        assertTrue(first.patches.stream().allMatch(p -> p.color() == 0xFF123456 && p.box().maxZ > 1));
        // A second extraction returns the very same list, showing that patches are cached until a
        // change.
        assertSame(first.patches, render(POS).patches);
        useOn(POS, Direction.UP, item("letter_quill", t -> {}));
        SurfaceRenderer.State second = render(POS);
        // 'A' in the 3x5 font lights 10 pixels.
        assertEquals(64 + 10, second.patches.size());
        // Setting the client level again, even to the same level, clears the cache: the new list
        // is a different object with equal contents.
        Minecraft.getInstance().setLevel(Minecraft.getInstance().level);
        SurfaceRenderer.State third = render(POS);
        assertNotSame(second.patches, third.patches);
        assertEquals(second.patches, third.patches);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().submit(third, new PoseStack(), storage, new CameraRenderState());
        // Each of the 74 patches submits 24 vertices, giving 1776 in total.
        assertEquals(74 * 24, storage.geometry.getFirst().vertices().size());
        BlockPos stone = POS.east(2);
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        useOn(stone, Direction.UP, brush(1, 0x111111));
        // A wrapped block's render state carries the original stone state so it can be drawn too.
        assertTrue(render(stone).original.blockState.is(Blocks.STONE));
    }

    @Test
    void projectedMapDrawsOneColumnPerKnownCell() {
        surface("relief_projector");
        // Stone at y = 5 above the projector is the only raised point the map will record.
        level.setBlock(new BlockPos(2, 5, 2), Blocks.STONE.defaultBlockState(), 3);
        // Using the empty map in the air turns the held stack into a relief map, which is then put
        // into the projector.
        useAir(new ItemStack(Content.EMPTY_MAP.get()));
        useOn(POS, Direction.UP, player.getMainHandItem());
        SurfaceRenderer.State state = render(POS);
        // There is one column for each of the 1024 known cells, and only the stone's column is
        // taller than 0.7.
        assertEquals(1024, state.patches.size());
        assertEquals(1, state.patches.stream().filter(p -> p.box().maxY > 0.7).count());
    }
}

/*
 * Registers in-world game tests for the painting, imaginary drawing, goggles, recipe, map and
 * sky-window features, then runs each one against real blocks, items and mock players. Every test
 * places what it needs at one fixed relative position through GameTestHelper, calls the feature's
 * own entry point (item use, block entity method or recipe), asserts on the resulting state and
 * ends with succeed(). Block-entity tests share the place helper, and the persistence checks
 * round-trip a SurfaceEntity through saveWithFullMetadata and loadStatic to compare it with the
 * live one. Tests keep no state between them, so their order does not matter.
 */
package bravonix.oddworks;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

final class ArtTests {
 /**
  * Position relative to the test structure; setBlock and getBlockEntity take it as is, while hit
  * results and collision queries need T.absolutePos(POS).
  */
 private static final BlockPos POS = new BlockPos(5, 3, 5);

    /**
     * Each name is paired with one static test method below, so renaming a test changes only the
     * first argument.
     */
    static void register() {
        TransportTests.add("imaginary_personal_visibility_and_collision",ArtTests::glasses);
        TransportTests.add("imaginary_native_shapes_and_tool_wear", ArtTests::shapes);
        TransportTests.add("imaginary_native_dye_and_mix_recipe", ArtTests::mix);
        TransportTests.add("paint_pattern_rotation_and_persistence",ArtTests::pattern);
        TransportTests.add("paint_native_brush_conservation",ArtTests::brush);
        TransportTests.add("paint_mixer_and_refill_conservation",ArtTests::refill);
        TransportTests.add("paint_native_wrapped_restore",ArtTests::wrapped);
        TransportTests.add("paint_table_cost_and_network_bits",ArtTests::table);
        TransportTests.add("maps_native_copy_expand_projection",ArtTests::maps);
        TransportTests.add("sky_redstone_polarity",ArtTests::sky);
    }

    /**
     * Sets the surface block registered under id at POS and returns its block entity; the cast
     * only holds for surface blocks whose block entity is a SurfaceEntity.
     */
    private static SurfaceEntity place(GameTestHelper T, String id) {
        T.setBlock(POS, Content.SURFACES.get(id).get());
        return T.getBlockEntity(POS, SurfaceEntity.class);
    }

    /**
     * Per the assertion messages, the second flag of allowed marks a pencil drawing and the fourth
     * an inverted one. A player with no goggles fails every check, chroma goggles dyed 0xFF0000
     * make only that colour solid, and spectrum goggles make colour 0 visible but not solid unless
     * inverted.
     */
    private static void glasses(GameTestHelper T) {
        var wearer = T.makeMockServerPlayerInLevel();
        var other = T.makeMockServerPlayerInLevel();
        T.assertFalse(ImaginaryRules.allowed(wearer, false, 0xFF0000, false, ImaginaryRules.Property.VISIBLE), "ordinary player cannot see normal crayon");
        ItemStack eyes = new ItemStack(Content.GLASSES.get("chroma_goggles").get());
        eyes.set(DataComponents.DYED_COLOR, new DyedItemColor(0xFF0000));
        wearer.setItemSlot(EquipmentSlot.HEAD, eyes);
        T.assertTrue(ImaginaryRules.allowed(wearer, false, 0xFF0000, false, ImaginaryRules.Property.SOLID), "matching color collides");
        // The second mock player wears nothing, so this shows the wearer's goggles do not change
        // what other players collide with.
        T.assertFalse(ImaginaryRules.allowed(other, false, 0xFF0000, false, ImaginaryRules.Property.SOLID), "independent second player passes");
        T.assertFalse(ImaginaryRules.allowed(wearer, false, 0x00FF00, false, ImaginaryRules.Property.SELECTABLE), "different color unselectable");
        wearer.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Content.GLASSES.get("spectrum_goggles").get()));
        T.assertTrue(ImaginaryRules.allowed(wearer, false, 0, false, ImaginaryRules.Property.VISIBLE), "spectrum sees all");
        T.assertFalse(ImaginaryRules.allowed(wearer, false, 0, false, ImaginaryRules.Property.SOLID), "spectrum visibility differs from collision");
        T.assertTrue(ImaginaryRules.allowed(wearer, false, 0, true, ImaginaryRules.Property.SOLID), "inverted spectrum collision");
        // With the pencil flag set, the drawing is solid even for a player with no goggles.
        T.assertTrue(ImaginaryRules.allowed(other, true, 0, false, ImaginaryRules.Property.SOLID), "pencil always supports players");
        T.succeed();
    }

    private static void shapes(GameTestHelper T) {
        var player = T.makeMockServerPlayerInLevel();
        // Turning off instant build makes placement behave as in survival, so the wand takes
        // damage instead of being left untouched.
        player.getAbilities().instabuild = false;
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Content.GLASSES.get("overseer_goggles").get()));
        // Stone under POS gives the click a solid face; the hit targets the top (UP) face of the
        // block below, so the drawing lands at POS.
        T.setBlock(POS.below(), Blocks.STONE);
        ItemStack wand = new ItemStack(Content.IMAGINARY.get("imagined_color").get());
        player.setItemInHand(InteractionHand.MAIN_HAND, wand);
        // The form tag chosen on the wand (3 here) must appear as the FORM property of the placed
        // block.
        StackData.edit(wand, tag -> tag.putInt("form", 3));
        BlockPlaceContext use = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, wand, new BlockHitResult(Vec3.atBottomCenterOf(T.absolutePos(POS)), Direction.UP, T.absolutePos(POS.below()), false));
        T.assertTrue(((ImaginaryItem) wand.getItem()).place(use).consumesAction(), "native drawing placement");
        T.assertValueEqual(wand.getCount(), 1, "wand retained");
        T.assertValueEqual(wand.getDamageValue(), 1, "one use consumed");
        T.assertValueEqual(T.getBlockState(POS).getValue(ImaginaryBlock.FORM), 3, "chosen steps placed");
        T.assertFalse(T.getBlockState(POS).getCollisionShape(T.getLevel(), T.absolutePos(POS), CollisionContext.of(player)).isEmpty(), "equipped player collides");
        // Removing the goggles makes the same block shape-less for this player, so collision
        // depends on the asking entity.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        T.assertTrue(T.getBlockState(POS).getCollisionShape(T.getLevel(), T.absolutePos(POS), CollisionContext.of(player)).isEmpty(), "unequipped player passes");
        T.succeed();
    }

    private static void mix(GameTestHelper T) {
        ItemStack a = new ItemStack(Content.IMAGINARY.get("imagined_color").get());
        ItemStack b = a.copy();
        // Remaining uses are max damage minus damage; if inputs and result share a max M, 174
        // requires (M-400)+(M-450)=174, i.e. M=512.
        a.setDamageValue(400);
        b.setDamageValue(450);
        a.set(DataComponents.DYED_COLOR, new DyedItemColor(0xFF0000));
        b.set(DataComponents.DYED_COLOR, new DyedItemColor(0x0000FF));
        CraftingInput input = CraftingInput.of(2, 1, List.of(a, b));
        DrawingMixRecipe mix = new DrawingMixRecipe();
        T.assertTrue(mix.matches(input, T.getLevel()), "wand mixing matches");
        ItemStack result = mix.assemble(input);
        T.assertValueEqual(result.getMaxDamage() - result.getDamageValue(), 174, "uses summed exactly");
        // Each channel is averaged: red (255+0)/2 = 127 = 0x7F, green 0, blue (0+255)/2 = 0x7F,
        // giving 0x7F007F.
        T.assertValueEqual(result.get(DataComponents.DYED_COLOR).rgb(), 0x7F007F, "colors blend");
        // Looks the dye recipe up among the recipes the level actually loaded, so this checks the
        // data-driven recipe rather than a hand-built instance; orElseThrow fails the test if it
        // is absent.
        Recipe<?> native_ = T.getLevel().recipeAccess().getRecipes().stream()
                .filter(r -> r.id().identifier().equals(Oddworks.id("tint_chroma_goggles")))
                .findFirst().orElseThrow().value();
        CraftingRecipe dye = (CraftingRecipe) native_;
        CraftingInput dyeInput = CraftingInput.of(2, 1, List.of(new ItemStack(Content.GLASSES.get("chroma_goggles").get()), new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("red_dye")))));
        T.assertTrue(dye.matches(dyeInput, T.getLevel()), "native dye serializer matches");
        T.assertTrue(dye.assemble(dyeInput).has(DataComponents.DYED_COLOR), "native dye component produced");
        T.succeed();
    }

    private static void pattern(GameTestHelper T) {
        SurfaceEntity surface = place(T, "atelier_tile");
        ItemStack sheet = new ItemStack(Content.PAINT_TOOLS.get("pattern_sheet").get());
        // Pattern value 1 sets only bit 0, the first pixel of the 8x8 stencil, and rotation 1
        // turns it a quarter clockwise.
        StackData.edit(sheet, tag -> { tag.putLong("pattern", 1); tag.putInt("rotation", 1); });
        surface.setItem(Direction.NORTH.ordinal(), sheet);
        // paint returns how many pixels it coloured; only the one enabled stencil bit is painted.
        T.assertValueEqual(surface.paint(Direction.NORTH, 0xCC5500, null), 1, "one enabled pixel");
        // Each face owns 64 entries starting at ordinal*64. Row-major, pixel 0 (row 0, column 0)
        // turned clockwise lands at row 0, column 7, index 7; the stored value gains an opaque
        // 0xFF alpha byte.
        T.assertValueEqual(surface.pixels[Direction.NORTH.ordinal() * 64 + 7], 0xFFCC5500, "clockwise corner rotation");
        SurfaceEntity loaded = (SurfaceEntity) BlockEntity.loadStatic(surface.getBlockPos(), surface.getBlockState(), surface.saveWithFullMetadata(T.getLevel().registryAccess()), T.getLevel().registryAccess());
        T.assertTrue(Arrays.equals(loaded.pixels, surface.pixels), "all faces persisted");
        T.assertValueEqual(loaded.mask(Direction.NORTH), surface.mask(Direction.NORTH), "stencil persisted");
        T.succeed();
    }

    private static void brush(GameTestHelper T) {
        SurfaceEntity surface = place(T, "atelier_tile");
        var player = T.makeMockServerPlayerInLevel();
        player.getAbilities().instabuild = false;
        ItemStack brush = new ItemStack(Content.PAINT_TOOLS.get("pigment_brush").get());
        StackData.edit(brush, tag -> { tag.putInt("paint", 2); tag.putInt("color", 0x123456); });
        player.setItemInHand(InteractionHand.MAIN_HAND, brush);
        // Hitting half a block south of the centre with face SOUTH paints that face of the tile at
        // POS.
        UseOnContext ctx = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(T.absolutePos(POS)).add(0, 0, 0.5), Direction.SOUTH, T.absolutePos(POS), false));
        T.assertTrue(brush.getItem().useOn(ctx).consumesAction(), "painting native face");
        T.assertValueEqual(StackData.read(brush).getIntOr("paint", -1), 1, "one stroke spent");
        // Exactly 64 pixels carrying the brush colour means one whole face, and no other, was
        // filled by a single stroke.
        T.assertValueEqual(Arrays.stream(surface.pixels).filter(p -> p == 0xFF123456).count(), 64L, "entire clicked face painted");
        T.succeed();
    }

    private static void refill(GameTestHelper T) {
        // Slot roles as used here: 0 holds the can, 1 the milk, 2 the dye, 7 receives the emptied
        // bucket and 8 the filled output.
        SurfaceEntity station = place(T, "pigment_blender");
        station.setItem(0, new ItemStack(Content.SURFACES.get("pigment_can").get()));
        station.setItem(1, new ItemStack(Items.MILK_BUCKET));
        station.setItem(2, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("red_dye")), 2));
        T.assertTrue(station.mix(), "pigment produced");
        T.assertTrue(station.getItem(0).isEmpty() && station.getItem(1).isEmpty(), "base ingredients consumed");
        T.assertValueEqual(station.getItem(2).getCount(), 1, "one dye consumed");
        T.assertTrue(station.getItem(7).is(Items.BUCKET), "milk bucket returned");
        ItemStack filled = station.getItem(8).copy();
        CompoundTag data = StackData.read(filled);
        // Replaces the blender with a placed can and copies the output's paint amount and colour
        // into it by hand, so loadBrush is tested from the stack's data alone.
        T.setBlock(POS, Content.SURFACES.get("pigment_can").get());
        SurfaceEntity can = T.getBlockEntity(POS, SurfaceEntity.class);
        can.paintUnits = data.getIntOr("paint", 0);
        can.paintColor = data.getIntOr("color", 0);
        ItemStack brush = new ItemStack(Content.PAINT_TOOLS.get("pigment_brush").get());
        can.loadBrush(brush, T.makeMockServerPlayerInLevel());
        // The can ends at 448 after giving 64 to the empty brush, so the blended output carried
        // 448 + 64 = 512 units.
        T.assertValueEqual(can.paintUnits, 448, "64 charges removed from can");
        T.assertValueEqual(StackData.read(brush).getIntOr("paint", 0), 64, "64 charges added to brush");
        T.succeed();
    }

    private static void wrapped(GameTestHelper T) {
        // Painting a plain stone block turns it into a surface block entity that remembers the
        // stone state in original.
        T.setBlock(POS, Blocks.STONE);
        var player = T.makeMockServerPlayerInLevel();
        player.getAbilities().instabuild = false;
        ItemStack brush = new ItemStack(Content.PAINT_TOOLS.get("pigment_brush").get());
        StackData.edit(brush, tag -> tag.putInt("paint", 1));
        player.setItemInHand(InteractionHand.MAIN_HAND, brush);
        UseOnContext ctx = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(T.absolutePos(POS)), Direction.UP, T.absolutePos(POS), false));
        brush.getItem().useOn(ctx);
        SurfaceEntity wrapped = T.getBlockEntity(POS, SurfaceEntity.class);
        T.assertTrue(wrapped.original.is(Blocks.STONE), "native original state retained");
        // Clearing the painted face puts the remembered stone state back in place of the surface
        // block.
        wrapped.clear(Direction.UP, player);
        T.assertTrue(T.getBlockState(POS).is(Blocks.STONE), "clearing restores original block");
        // The brush is refilled and the same context reused, so the only difference from the stone
        // case is the target's hardness.
        T.setBlock(POS, Blocks.BEDROCK);
        StackData.edit(brush, tag -> tag.putInt("paint", 1));
        brush.getItem().useOn(ctx);
        T.assertTrue(T.getBlockState(POS).is(Blocks.BEDROCK), "unbreakable block untouched");
        T.succeed();
    }

    private static void table(GameTestHelper T) {
        SurfaceEntity table = place(T, "pattern_desk");
        // A 64-bit stencil with a distinct value in every 16-bit group, so a lost or swapped group
        // changes the result.
        table.pattern = 0xFEDCBA9876543210L;
        table.setItem(0, new ItemStack(Content.PAINT_TOOLS.get("pattern_sheet").get(), 2));
        var player = T.makeMockServerPlayerInLevel();
        player.getAbilities().instabuild = false;
        // Hotbar slot 8 holds two pencils so the test can see exactly one consumed.
        player.getInventory().setItem(8, new ItemStack(Content.DRAFTING_PENCIL.get(), 2));
        T.assertTrue(table.prepare(player), "prepared stencil output");
        T.assertValueEqual(StackData.read(table.getItem(1)).getLongOr("pattern", 0), table.pattern, "high 64 bits retained");
        T.assertValueEqual(player.getInventory().getItem(8).getCount(), 1, "one drafting pencil consumed");
        T.assertValueEqual(table.getItem(0).getCount(), 1, "one sheet consumed");
        var menu = new DrawingMenu(1, player.getInventory());
        // Splits the mask into four 16-bit values as menu data slots carry them: i=0 gives 0x3210,
        // 1 gives 0x7654, 2 gives 0xBA98, 3 gives 0xFEDC; pattern() must rebuild the full long.
        for (int i = 0; i < 4; i++) menu.setData(i, (int) (table.pattern >> i * 16) & 0xFFFF);
        T.assertValueEqual(menu.pattern(), table.pattern, "network 16-bit data slots preserve mask");
        T.succeed();
    }

    private static void maps(GameTestHelper T) {
        ItemStack source = new ItemStack(Content.HEIGHT_MAP.get());
        // Samples terrain around POS into the source map's stack data; the last argument is 0, and
        // the expansion below expects scale 1 afterwards.
        MapGadgetItem.sample(T.getLevel(), T.absolutePos(POS), source, 0);
        ReliefRecipe duplicate = new ReliefRecipe(false);
        // One filled map plus two blank maps in a 3x1 grid: the copy result is a stack of three
        // carrying identical data.
        CraftingInput duplicateInput = CraftingInput.of(3, 1, List.of(source, new ItemStack(Content.EMPTY_MAP.get()), new ItemStack(Content.EMPTY_MAP.get())));
        T.assertTrue(duplicate.matches(duplicateInput, T.getLevel()), "map cloning matches");
        ItemStack copied = duplicate.assemble(duplicateInput);
        T.assertValueEqual(copied.getCount(), 3, "one original and two blanks make three maps");
        T.assertValueEqual(StackData.read(copied), StackData.read(source), "map data copied exactly");
        // Nine slots, index 4 (the centre of a 3x3 grid) is the map and the rest are paper.
        List<ItemStack> paper = IntStream.range(0, 9).mapToObj(i -> i == 4 ? source : new ItemStack(Items.PAPER)).toList();
        ReliefRecipe expand = new ReliefRecipe(true);
        CraftingInput grid = CraftingInput.of(3, 3, paper);
        T.assertTrue(expand.matches(grid, T.getLevel()), "expansion matches");
        T.assertValueEqual(StackData.read(expand.assemble(grid)).getIntOr("scale", 0), 1, "scale grows one step");
        SurfaceEntity projector = place(T, "relief_projector");
        projector.setItem(0, source);
        // Reloads the projector from its own save data to show the map stored in slot 0 survives
        // serialisation.
        SurfaceEntity loaded = (SurfaceEntity) BlockEntity.loadStatic(projector.getBlockPos(), projector.getBlockState(), projector.saveWithFullMetadata(T.getLevel().registryAccess()), T.getLevel().registryAccess());
        T.assertValueEqual(StackData.read(loaded.getItem(0)), StackData.read(source), "projected map survives reload");
        T.succeed();
    }

    /**
     * skyActive behaves as powered XOR inverse: unpowered/normal is off, powered/normal on,
     * unpowered/inverted on, powered/inverted off.
     */
    private static void sky(GameTestHelper T) {
        BlockState state = ((SurfaceBlock) Content.SURFACES.get("sky_window").get()).defaultBlockState();
        BooleanProperty powered = BlockStateProperties.POWERED;
        T.assertFalse(SurfaceBlock.skyActive(state), "normal unpowered inactive");
        T.assertTrue(SurfaceBlock.skyActive(state.setValue(powered, true)), "normal powered active");
        T.assertTrue(SurfaceBlock.skyActive(state.setValue(ImaginaryBlock.INVERSE, true)), "inverted unpowered active");
        T.assertFalse(SurfaceBlock.skyActive(state.setValue(powered, true).setValue(ImaginaryBlock.INVERSE, true)), "inversion changes redstone polarity");
        T.succeed();
    }

    /**
     * Holds only static tests, so no instances are made.
     */
    private ArtTests() {}
}

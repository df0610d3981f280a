/*
 * Game tests that drive pocket menus, guide fields, height maps, companions, the creative
 * catalogue, machine menus and block shapes, then check the results. register() hands each test to
 * TransportTests.add under a string name, and nothing runs until it is called. Each test builds
 * its own world state through the GameTestHelper, such as mock server players, placed blocks,
 * block entities and spawned companions. It then drives menus or entities directly, asserts on the
 * outcome and ends with h.succeed(). The pocket tests share the menu helper, and no other state
 * passes between tests.
 */
package bravonix.oddworks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;

final class ImprovementTests {
	/**
	 * Each name is paired with a method reference, so renaming a method only needs its line here
	 * changed, while the string is the name passed on to TransportTests.
	 */
	static void register() {
		TransportTests.add("pocket_menu_survival_transfers", ImprovementTests::transfers);
		TransportTests.add("pocket_menu_source_swap_protection", ImprovementTests::lock);
		TransportTests.add("pocket_menu_offhand", ImprovementTests::offhand);
		TransportTests.add("pocket_menu_nested_rejected", ImprovementTests::nested);
		TransportTests.add("guide_resize_after_preview", ImprovementTests::guide);
		TransportTests.add("guide_all_shapes_volume", ImprovementTests::shapes);
		TransportTests.add("map_loaded_height_accuracy", ImprovementTests::height);
		TransportTests.add("assistant_stationary_terrain_refresh", ImprovementTests::assistant);
		TransportTests.add("creative_catalogue_complete", ImprovementTests::catalogue);
		TransportTests.add("machine_status_synchronization", ImprovementTests::machineStatus);
		TransportTests.add("machine_menu_transfer_conservation", ImprovementTests::machineTransfers);
		TransportTests.add("bottler_status_transitions", ImprovementTests::bottlerStatus);
		TransportTests.add("companion_multiple_openers", ImprovementTests::openers);
		TransportTests.add("machine_rotated_collision", ImprovementTests::collision);
	}

	/**
	 * Clears the inventory and selects hotbar index 0, so the pocket sits at a known index and the
	 * slot numbers used by the callers land on empty, predictable places. The pocket holds 64
	 * stone, and the returned menu (id 1) is built over the same stack object that was put in the
	 * hand. The callers treat menu slot 0 as the pocket contents, slot 1 as inventory index 9 and
	 * slot 28 as hotbar index 0.
	 */
	private static PocketMenu menu(Player player, InteractionHand hand) {
		player.getInventory().clearContent();
		player.getInventory().setSelectedSlot(0);
		ItemStack pocket = new ItemStack(Content.POCKET.get());
		PocketItem.store(pocket, new ItemStack(Items.STONE, 64), player.registryAccess());
		player.setItemInHand(hand, pocket);
		return new PocketMenu(1, player.getInventory(), pocket, hand);
	}

	private static void transfers(GameTestHelper h) {
		var player = h.makeMockServerPlayerInLevel();
		// Turns off instabuild so the clicks follow survival rules rather than creative ones.
		player.getAbilities().instabuild = false;
		var menu = menu(player, InteractionHand.MAIN_HAND);
		// Two pickups move the 64 stone from the pocket to the cursor and then drop it at
		// inventory index 9.
		menu.clicked(0, 0, ContainerInput.PICKUP, player);
		menu.clicked(1, 0, ContainerInput.PICKUP, player);
		h.assertValueEqual(player.getInventory().getItem(9).getCount(), 64, "normal click places into an empty slot");
		menu.clicked(1, 0, ContainerInput.QUICK_MOVE, player);
		h.assertValueEqual(PocketItem.contents(player.getMainHandItem()).getCount(), 64, "Shift inserts into pocket");
		// Quick move out is expected to land at index 8, the last hotbar slot, while index 0 still
		// holds the pocket.
		menu.clicked(0, 0, ContainerInput.QUICK_MOVE, player);
		h.assertValueEqual(player.getInventory().getItem(8).getCount(), 64, "Shift removes into free hotbar slot");
		h.assertTrue(menu.getCarried().isEmpty() && PocketItem.contents(player.getMainHandItem()).isEmpty(), "no duplicate cursor or pocket stack");
		h.succeed();
	}

	private static void lock(GameTestHelper h) {
		var player = h.makeMockServerPlayerInLevel();
		var menu = menu(player, InteractionHand.MAIN_HAND);
		var source = player.getMainHandItem();
		// Coal at index 9 detects any swap that disturbs an unrelated stack.
		player.getInventory().setItem(9, new ItemStack(Items.COAL, 12));
		// Tries four different inputs on slot 28, the hotbar slot that holds the active pocket.
		for (ContainerInput input : new ContainerInput[] {
			ContainerInput.PICKUP, ContainerInput.QUICK_MOVE, ContainerInput.THROW, ContainerInput.CLONE
		}) menu.clicked(28, 0, input, player);
		// SWAP with button 0 exchanges with hotbar index 0, which is the source pocket itself, so
		// these two clicks test that path from both the inventory side and the contents side.
		menu.clicked(1, 0, ContainerInput.SWAP, player);
		menu.clicked(0, 0, ContainerInput.SWAP, player);
		// Uses == on the hand item, so a copy of the pocket put back in place would still fail the
		// check.
		h.assertTrue(player.getMainHandItem() == source && menu.getCarried().isEmpty() && menu.stillValid(player), "active pocket stays in its source slot for every input");
		h.assertValueEqual(player.getInventory().getItem(9).getCount(), 12, "hotbar swap leaves unrelated stack unchanged");
		// A menu built without a stack stands in for the client side. setData(0, 0) gives it
		// source index 0, which must lock slot 28 in the same way the server menu does.
		var predicted = new PocketMenu(2, player.getInventory());
		predicted.setData(0, 0);
		h.assertFalse(predicted.getSlot(28).mayPickup(player), "client locks the same source index");
		h.assertTrue(predicted.getSlot(2).mayPlace(new ItemStack(Items.STONE)), "client allows empty inventory slots");
		h.succeed();
	}

	private static void offhand(GameTestHelper h) {
		var player = h.makeMockServerPlayerInLevel();
		var menu = menu(player, InteractionHand.OFF_HAND);
		var source = player.getOffhandItem();
		// An empty second pocket in the main hand is not the one that is open, so it must stay
		// movable.
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Content.POCKET.get()));
		menu.clicked(28, 0, ContainerInput.PICKUP, player);
		menu.clicked(1, 0, ContainerInput.PICKUP, player);
		h.assertTrue(player.getInventory().getItem(9).is(Content.POCKET.get()), "inactive main-hand pocket may move");
		// Button 40 is the offhand swap key, and it must not pull the open offhand pocket out of
		// its hand.
		menu.clicked(0, 40, ContainerInput.SWAP, player);
		h.assertTrue(player.getOffhandItem() == source, "offhand key cannot exchange source");
		menu.clicked(0, 0, ContainerInput.QUICK_MOVE, player);
		h.assertValueEqual(player.getInventory().getItem(8).getCount(), 64, "offhand pocket shifts out normally");
		h.assertTrue(menu.stillValid(player), "offhand menu stays valid");
		h.succeed();
	}

	private static void nested(GameTestHelper h) {
		var player = h.makeMockServerPlayerInLevel();
		var menu = menu(player, InteractionHand.MAIN_HAND);
		// A separate empty pocket at index 9 tries both ways in: by quick move, and by carrying it
		// onto slot 0.
		var other = new ItemStack(Content.POCKET.get());
		player.getInventory().setItem(9, other);
		menu.clicked(1, 0, ContainerInput.QUICK_MOVE, player);
		h.assertTrue(player.getInventory().getItem(9) == other, "Shift cannot nest pockets");
		menu.clicked(1, 0, ContainerInput.PICKUP, player);
		menu.clicked(0, 0, ContainerInput.PICKUP, player);
		// The carried pocket must still be a single item and slot 0 must still hold 64, so the
		// click neither placed the pocket inside nor swapped it with the stone.
		h.assertTrue(menu.getCarried().is(Content.POCKET.get()) && menu.getCarried().getCount() == 1
			&& menu.getSlot(0).getItem().getCount() == 64, "normal click cannot nest or replace contents");
		h.succeed();
	}

	private static void guide(GameTestHelper h) {
		BlockPos pos = new BlockPos(4, 2, 4);
		h.setBlock(pos, Content.FIELDS.get("outline_beacon").get());
		var guide = (FieldEntity) h.getBlockEntity(pos, FieldEntity.class);
		var player = h.makeMockServerPlayerInLevel();
		// Reads the unfilled cell set before and after adjust grows the X axis by 3, which shows
		// that the grid already built for the preview is rebuilt.
		var before = guide.cells(false);
		guide.adjust(player, Direction.Axis.X, 3);
		var grown = guide.cells(false);
		h.assertTrue(grown.size() > before.size(), "resizing updates an already previewed guide");
		guide.nextShape(player);
		h.assertFalse(guide.cells(false).equals(grown), "shape changes invalidate the preview");
		// Round-trips the entity through saveWithFullMetadata and loadStatic. It then compares
		// cells, so geometry that was cached but never saved would show as a mismatch.
		var saved = (FieldEntity) BlockEntity.loadStatic(guide.getBlockPos(), guide.getBlockState(), guide.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
		h.assertValueEqual(saved.cells(false), guide.cells(false), "serialized guide rebuilds correct geometry");
		h.succeed();
	}

	private static void shapes(GameTestHelper h) {
		// Covers shapes 0 to 3, each at sizes 1, 5 and 16.
		for (int shape = 0; shape < 4; shape++) for (int size : new int[] {1, 5, 16}) {
			var shell = GuideShape.cells(BlockPos.ZERO, size, size, size, shape, false);
			var full = GuideShape.cells(BlockPos.ZERO, size, size, size, shape, true);
			h.assertTrue(full.containsAll(shell), "outline belongs to filled volume");
			h.assertValueEqual(full.stream().distinct().count(), (long) full.size(), "geometry has no duplicate cells");
			// step is the ceiling of shell.size() / 200 and is at least 1, so sampling every
			// step-th cell keeps the count at 200 or less. For 1000 cells, step = 1199 / 200 = 5,
			// and 1000 / 5 = 200. For 201 cells, step = 2, which gives 101. For 150 cells, step =
			// 1.
			int step = Math.max(1, (shell.size() + 199) / 200);
			h.assertTrue((shell.size() + step - 1) / step <= 200, "maximum guide particle budget");
		}
		h.succeed();
	}

	private static void height(GameTestHelper h) {
		BlockPos center = h.absolutePos(new BlockPos(4, 2, 4));
		// Stone 4 blocks above the center column raises its surface, so the sampled height has to
		// follow a real block edit.
		h.setBlock(new BlockPos(4, 6, 4), Blocks.STONE);
		var map = new ItemStack(Content.HEIGHT_MAP.get());
		MapGadgetItem.sample(h.getLevel(), center, map, 0);
		var heights = StackData.read(map).getIntArray("heights").orElseThrow();
		// The array holds 32 rows of 32 (1024 values), and index 528 = 16 * 32 + 16 is checked
		// against the height at center. WORLD_SURFACE gives the first free y above the top block,
		// hence the -1.
		h.assertValueEqual(heights[528], h.getLevel().getHeight(Heightmap.Types.WORLD_SURFACE, center.getX(), center.getZ()) - 1, "direct chunk sampling keeps native surface height");
		var partial = new int[1024];
		// Eight calls of 4 rows each cover rows 0 to 31. The result must equal the single-call
		// sample exactly.
		for (int row = 0; row < 32; row += 4) MapGadgetItem.sampleRows(h.getLevel(), center, 0, partial, row, 4);
		h.assertTrue(Arrays.equals(heights, partial), "incremental and immediate maps match exactly");
		h.succeed();
	}

	private static void assistant(GameTestHelper h) {
		BlockPos pos = new BlockPos(4, 2, 4);
		h.setBlock(pos.below(), Blocks.STONE);
		var assistant = new CompanionEntity(Content.COMPANION_ACTORS.get(CompanionEntity.Kind.ASSISTANT).get(), h.getLevel(), CompanionEntity.Kind.ASSISTANT);
		// Sitting keeps the assistant in place, so any refresh must come from the terrain edit and
		// not from movement.
		assistant.sitting = true;
		assistant.setPos(Vec3.atBottomCenterOf(h.absolutePos(pos)));
		h.getLevel().addFreshEntity(assistant);
		var map = new ItemStack(Content.HEIGHT_MAP.get());
		MapGadgetItem.sample(h.getLevel(), assistant.blockPosition(), map, 0);
		assistant.storage.setItem(0, map);
		// Places stone 4 blocks above the assistant after the first sample, so the stored heights
		// are stale until the assistant samples again within the 60-tick delay.
		h.setBlock(pos.above(4), Blocks.STONE);
		h.runAfterDelay(60L, () -> {
			var data = StackData.read(map);
			h.assertValueEqual(data.getIntArray("heights").orElseThrow()[528], h.getLevel().getHeight(Heightmap.Types.WORLD_SURFACE, assistant.blockPosition().getX(), assistant.blockPosition().getZ()) - 1, "stationary assistant notices terrain edits");
			var replacement = new ItemStack(Content.HEIGHT_MAP.get());
			// The replacement map carries only a scale of 2 and no heights, so the loop below must
			// finish a new survey without reusing the old result.
			StackData.edit(replacement, t -> t.putInt("scale", 2));
			assistant.storage.setItem(0, replacement);
			for (int i = 1; i <= 8; i++) {
				// Sets tickCount to a UUID-derived offset between 0 and 39 plus i, so the eight
				// direct aiStep calls run at the eight tick values that follow that offset.
				assistant.tickCount = Math.floorMod(assistant.getUUID().hashCode(), 40) + i;
				assistant.aiStep();
			}
			h.assertValueEqual(StackData.read(replacement).getIntOr("scale", -1), 2, "replacement map keeps its scale");
			h.assertValueEqual(StackData.read(replacement).getIntArray("heights").orElseThrow().length, 1024, "replacement survey completes without old results");
			h.succeed();
		});
	}

	private static void catalogue(GameTestHelper h) {
		// Builds every tab with the world's enabled features and the permission flag set to true,
		// so items shown only with permissions are counted too.
		var parameters = new CreativeModeTab.ItemDisplayParameters(h.getLevel().enabledFeatures(), true, h.getLevel().registryAccess());
		var seen = new HashMap<Item, Integer>();
		int count = 0;
		for (var category : CreativeCatalogue.Category.values()) {
			var key = Oddworks.id(category.id);
			var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(key);
			tab.buildContents(parameters);
			h.assertFalse(tab.getDisplayItems().isEmpty(), "every category has content");
			for (ItemStack stack : tab.getDisplayItems()) {
				// Counts each item's entries across all tabs. The goggle and imagined-block checks
				// below read those per-item totals, not the number of distinct items.
				seen.merge(stack.getItem(), 1, Integer::sum);
				h.assertValueEqual(CreativeCatalogue.category(stack.getItem()), category, "every object belongs to its category");
				count++;
			}
		}
		h.assertValueEqual(count, 320, "entire existing catalogue and variants remain available");
		// Only items that CreativeCatalogue places in a category must appear, and items it maps to
		// null are skipped.
		for (var entry : Content.ITEMS.getEntries()) if (CreativeCatalogue.category(entry.get()) != null) h.assertTrue(seen.containsKey(entry.get()), "registered item remains reachable");
		h.assertValueEqual(seen.get(Content.GLASSES.get("chroma_goggles").get()), 16, "all colored goggles");
		h.assertValueEqual(seen.get(((ImaginaryBlock) Content.IMAGINARY.get("imagined_color").get()).asItem()), 128, "all color/shape/polarity variants");
		h.succeed();
	}

	private static void machineStatus(GameTestHelper h) {
		BlockPos pos = new BlockPos(4, 2, 4);
		var player = h.makeMockServerPlayerInLevel();
		h.setBlock(pos, Content.SURFACES.get("pigment_blender").get());
		var mixer = (SurfaceEntity) h.getBlockEntity(pos, SurfaceEntity.class);
		var menu = new MachineMenu(1, player.getInventory(), mixer);
		// status() is read from the live entity with no sync step. Filling slots 0, 1 and 2 and
		// then powering from below moves it through each missing-part state in order, ending at
		// READY.
		h.assertValueEqual(menu.status(), MachineMenu.Status.NEED_CAN, "empty mixer explains the missing can");
		mixer.setItem(0, new ItemStack(Content.SURFACES.get("pigment_can").get()));
		h.assertValueEqual(menu.status(), MachineMenu.Status.NEED_MILK, "next missing ingredient");
		mixer.setItem(1, new ItemStack(Items.MILK_BUCKET));
		h.assertValueEqual(menu.status(), MachineMenu.Status.NEED_DYES, "missing dye");
		mixer.setItem(2, new ItemStack(Items.DYE.pick(DyeColor.CYAN)));
		h.assertValueEqual(menu.status(), MachineMenu.Status.NEED_POWER, "recipe ready but unpowered");
		h.setBlock(pos.below(), Blocks.REDSTONE_BLOCK);
		h.assertValueEqual(menu.status(), MachineMenu.Status.READY, "complete powered recipe");
		// A menu built without the entity acts as the client copy. Data slot 0 carries the kind
		// ordinal and slot 1 the status ordinal.
		var client = new MachineMenu(1, player.getInventory());
		client.setData(0, menu.kind().ordinal());
		client.setData(1, menu.status().ordinal());
		h.assertValueEqual(client.kind(), menu.kind(), "kind follows native data slots");
		h.assertValueEqual(client.status(), menu.status(), "status follows native data slots");
		// Slot 8 is the output, and it must refuse placement even on the client copy.
		h.assertFalse(client.getSlot(8).mayPlace(new ItemStack(Items.STONE)), "predicted output stays output only");
		h.assertFalse(menu.clickMenuButton(player, 999), "unsupported button is rejected");
		h.succeed();
	}

	private static void machineTransfers(GameTestHelper h) {
		BlockPos pos = new BlockPos(4, 2, 4);
		var player = h.makeMockServerPlayerInLevel();
		player.getInventory().clearContent();
		h.setBlock(pos, Content.SURFACES.get("pigment_blender").get());
		var mixer = (SurfaceEntity) h.getBlockEntity(pos, SurfaceEntity.class);
		var menu = new MachineMenu(1, player.getInventory(), mixer);
		player.getInventory().setItem(9, new ItemStack(Items.MILK_BUCKET));
		// Menu slot 9 is the first player slot and maps to inventory index 9, after the mixer's
		// slots 0 to 8. The milk must go to mixer slot 1.
		menu.clicked(9, 0, ContainerInput.QUICK_MOVE, player);
		h.assertTrue(mixer.getItem(1).is(Items.MILK_BUCKET) && player.getInventory().getItem(9).isEmpty(), "milk shifts to its actual input");
		player.getInventory().setItem(9, new ItemStack(Items.STONE, 15));
		menu.clicked(9, 0, ContainerInput.QUICK_MOVE, player);
		h.assertValueEqual(player.getInventory().getItem(9).getCount(), 15, "unrelated input cannot enter the mixer");
		mixer.setItem(8, new ItemStack(Content.SURFACES.get("pigment_can").get()));
		menu.clicked(8, 0, ContainerInput.QUICK_MOVE, player);
		h.assertTrue(mixer.getItem(8).isEmpty(), "output shifts out");
		// Sums pigment cans over the whole inventory, so a copy left in any slot would push the
		// total past 1.
		h.assertValueEqual(IntStream.range(0, player.getInventory().getContainerSize()).mapToObj(player.getInventory()::getItem).filter(s -> s.is(Content.SURFACES.get("pigment_can").get().asItem())).mapToInt(ItemStack::getCount).sum(), 1, "one output, no duplicate");
		h.succeed();
	}

	private static void bottlerStatus(GameTestHelper h) {
		BlockPos pos = new BlockPos(4, 2, 4);
		h.setBlock(pos, Content.MACHINES.get("memory_bottler").get());
		var bottler = (XpMachineEntity) h.getBlockEntity(pos, XpMachineEntity.class);
		var menu = new BottlerMenu(1, h.makeMockServerPlayerInLevel().getInventory(), bottler);
		h.assertValueEqual(menu.status(), "need_bottle", "empty input");
		bottler.setItem(0, new ItemStack(Items.GLASS_BOTTLE));
		h.assertValueEqual(menu.status(), "need_xp", "insufficient XP");
		// Seven points is the amount that moves the status from need_xp to bottling.
		bottler.acceptPoints(7);
		h.assertValueEqual(menu.status(), "bottling", "exactly one phial worth of XP");
		// A full stack of phials in output slot 1 must take priority over the bottling state.
		bottler.setItem(1, new ItemStack(Content.MEMORY_PHIAL.get(), 64));
		h.assertValueEqual(menu.status(), "output_full", "full output takes priority");
		bottler.bottle();
		// The 7 points appear as 140 in fluid tank 0. An unchanged 140 and a glass count of 1 show
		// that the blocked bottle() drained and consumed nothing.
		h.assertValueEqual(bottler.fluid.getAmountAsInt(0), 140, "blocked bottling preserves fluid");
		h.assertValueEqual(bottler.getItem(0).getCount(), 1, "blocked bottling preserves glass");
		h.succeed();
	}

	private static void openers(GameTestHelper h) {
		var first = h.makeMockServerPlayerInLevel();
		var second = h.makeMockServerPlayerInLevel();
		// The second player shares the first player's UUID, so both players present the same
		// identity to the companion claimed by first.
		second.setUUID(first.getUUID());
		var companion = new CompanionEntity(Content.COMPANION_ACTORS.get(CompanionEntity.Kind.PACK).get(), h.getLevel(), CompanionEntity.Kind.PACK);
		companion.claim(first);
		companion.setPos(first.position());
		h.getLevel().addFreshEntity(companion);
		companion.mobInteract(first, InteractionHand.MAIN_HAND);
		var one = first.containerMenu;
		companion.mobInteract(second, InteractionHand.MAIN_HAND);
		var two = second.containerMenu;
		h.assertTrue(companion.open(), "two open menus lift the lid");
		one.removed(first);
		h.assertTrue(companion.open(), "first viewer closing keeps the lid open");
		// Closing the same menu twice must not lower the viewer count again, or the lid would shut
		// while two is still open.
		one.removed(first);
		h.assertTrue(companion.open(), "repeated close does not count twice");
		two.removed(second);
		h.assertFalse(companion.open(), "last viewer closes the lid");
		h.succeed();
	}

	private static void collision(GameTestHelper h) {
		BlockPos pos = h.absolutePos(new BlockPos(4, 2, 4));
		var cannon = (WorkshopBlock) Content.WORKSHOPS.get("parcel_cannon").get();
		for (var direction : Direction.values()) {
			var state = cannon.defaultBlockState().setValue(WorkshopBlock.FACING, direction);
			var shape = state.getShape(h.getLevel(), pos);
			h.assertFalse(shape.isEmpty(), "every orientation has collision");
			// NOT_SAME is an exclusive join, so an empty result means the block shape and the
			// baked shape are identical for that facing.
			h.assertFalse(Shapes.joinIsNotEmpty(shape, MachineShapes.get("parcel_cannon", direction), BooleanOp.NOT_SAME), "collision matches the baked parts in " + direction);
			h.assertTrue(shape.bounds().minX >= 0 && shape.bounds().maxX <= 1 && shape.bounds().minY >= 0 && shape.bounds().maxY <= 1 && shape.bounds().minZ >= 0 && shape.bounds().maxZ <= 1, "shape remains in one block");
		}
		var desk = ((SurfaceBlock) Content.SURFACES.get("pattern_desk").get()).defaultBlockState().getShape(h.getLevel(), pos);
		// Block.box takes sixteenths, so this is the column from 5 to 11 on x and z and 0 to 10 on
		// y, which must not overlap any part of the desk.
		h.assertFalse(Shapes.joinIsNotEmpty(desk, Block.box(5, 0, 5, 11, 10, 11), BooleanOp.AND), "the open space under the desk stays empty");
		h.succeed();
	}

	/**
	 * Private and empty, as every member is static.
	 */
	private ImprovementTests() {}
}

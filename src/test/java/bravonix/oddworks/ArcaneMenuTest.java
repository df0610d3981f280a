/*
 * Drives the machine benches the way a player would: it places a bench, clicks it open,
 * shift-clicks stacks, pours memory buckets onto it and runs server ticks. It then reads the
 * server block entity, the client's menu copy and the drawn screen. The menu test follows the
 * status from needing an item, through needing experience fluid, to needing power. The mixer test
 * walks its ingredients in order until it is ready. The bench tests check that work happens only
 * once fluid and a redstone signal are both present, and that the fluid charged matches the work
 * done.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 22 (machine menu and screen) and jobs 28-29 (repair and rune workbenches). */
class ArcaneMenuTest extends ModTest {
    /**
     * Every bench is placed here; the tests that power one put a redstone block beside or below
     * it.
     */
    static final BlockPos POS = new BlockPos(0, 64, 0);

    ArcaneEntity bench(String name) {
        // Flag 3 updates neighbours and sends the change to clients, so the client level has the
        // bench before its menu opens.
        level.setBlock(POS, Content.ARCANE.get(name).get().defaultBlockState(), 3);
        // Two blocks south and centred keeps the bench within reach for the clicks that follow.
        player.snapTo(Vec3.atCenterOf(POS.south(2)));
        return (ArcaneEntity) level.getBlockEntity(POS);
    }

    MachineMenu open() {
        // An empty-hand click on the top face opens the bench; the menu checked afterwards is the
        // client player's copy, not the server's.
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        return assertInstanceOf(MachineMenu.class, Minecraft.getInstance().player.containerMenu);
    }

    List<String> drawn() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Renders the open screen with the mouse at 0,0 and no partial tick, then keeps only the
        // strings it drew.
        Minecraft.getInstance().screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.texts.stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    /** Fills the bench from memory buckets, as a player does. */
    void pour(int buckets) {
        // Each bucket is used on the top face like a player pouring; one bucket adds 1000 mB, as
        // the 2000 read after two of them shows.
        for (int i = 0; i < buckets; i++) useOn(POS, Direction.UP, new ItemStack(ExperienceFluid.BUCKET.get()));
    }

    @Test
    void menuSyncsKindStatusAndSlotRulesToTheClientCopy() {
        ArcaneEntity bench = bench("repair_workbench");
        MachineMenu client = open();
        assertInstanceOf(MachineScreen.class, Minecraft.getInstance().screen);
        assertEquals(MachineMenu.Kind.REPAIR, client.kind());
        assertEquals(MachineMenu.Status.NEED_ITEM, client.status());
        assertTrue(drawn().containsAll(List.of("Item, material, result", "Needs an item")));
        // the client copy follows the repair rules: stone may go to slot 1, never to output slot 8
        assertTrue(client.getSlot(1).mayPlace(new ItemStack(Items.STONE)));
        assertFalse(client.getSlot(8).mayPlace(new ItemStack(Items.STONE)));
        // shift-clicks: the first item to slot 0, the next to slot 1, and back out to the inventory
        player.getInventory().setItem(0, damaged(150));
        player.getInventory().setItem(1, new ItemStack(Items.IRON_INGOT, 3));
        var menu = player.containerMenu;
        // Menu slots 0 to 8 belong to the bench and 27 main inventory slots follow, so 9 + 27 = 36
        // is hotbar slot 0 with the pickaxe and 37 is hotbar slot 1 with the ingots.
        menu.clicked(9 + 27, 0, ContainerInput.QUICK_MOVE, player);
        menu.clicked(9 + 28, 0, ContainerInput.QUICK_MOVE, player);
        assertTrue(bench.getItem(0).is(Items.IRON_PICKAXE));
        assertEquals(3, bench.getItem(1).getCount());
        // One tick lets the server recompute the status and sync it to the client copy.
        ticks(1);
        assertEquals(MachineMenu.Status.NEED_XP, client.status());
        pour(2);
        ticks(1);
        assertEquals(MachineMenu.Status.NEED_POWER, client.status());
        // Data value 2 carries the tank amount: two buckets give 2000.
        assertEquals(2000, client.value(2));
        // Shift-clicking bench slot 0 sends the pickaxe back out; the test expects it in inventory
        // slot 8, the last hotbar slot.
        menu.clicked(0, 0, ContainerInput.QUICK_MOVE, player);
        assertTrue(bench.getItem(0).isEmpty());
        assertTrue(player.getInventory().getItem(8).is(Items.IRON_PICKAXE));
        // an unknown button does nothing
        assertFalse(menu.clickMenuButton(player, 7));
    }

    @Test
    void mixerMenuNamesTheFirstMissingIngredient() {
        // The blender is a SurfaceEntity, yet it opens the same MachineMenu, with the MIXER kind.
        level.setBlock(POS, Content.SURFACES.get("pigment_blender").get().defaultBlockState(), 3);
        player.snapTo(Vec3.atCenterOf(POS.south(2)));
        SurfaceEntity mixer = (SurfaceEntity) level.getBlockEntity(POS);
        MachineMenu client = open();
        assertEquals(MachineMenu.Kind.MIXER, client.kind());
        assertEquals(MachineMenu.Status.NEED_CAN, client.status());
        assertFalse(client.getSlot(8).mayPlace(new ItemStack(Items.STONE)));
        // milk shifts to its slot, stone stays in the inventory
        player.getInventory().setItem(0, new ItemStack(Items.MILK_BUCKET));
        player.getInventory().setItem(1, new ItemStack(Items.STONE, 15));
        // The milk lands in slot 1, but no slot accepts stone, so all 15 stay in hotbar slot 1.
        player.containerMenu.clicked(9 + 27, 0, ContainerInput.QUICK_MOVE, player);
        player.containerMenu.clicked(9 + 28, 0, ContainerInput.QUICK_MOVE, player);
        assertTrue(mixer.getItem(1).is(Items.MILK_BUCKET));
        assertEquals(15, player.getInventory().getItem(1).getCount());
        // Clearing the milk and putting a can in slot 0 leaves milk as the first missing
        // ingredient.
        mixer.setItem(1, ItemStack.EMPTY);
        mixer.setItem(0, new ItemStack(Content.SURFACES.get("pigment_can").get()));
        ticks(1);
        assertEquals(MachineMenu.Status.NEED_MILK, client.status());
        mixer.setItem(1, new ItemStack(Items.MILK_BUCKET));
        ticks(1);
        assertEquals(MachineMenu.Status.NEED_DYES, client.status());
        mixer.setItem(2, new ItemStack(Items.CYAN_DYE));
        ticks(1);
        assertEquals(MachineMenu.Status.NEED_POWER, client.status());
        // A redstone block below gives the power the status asks for last.
        level.setBlock(POS.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(1);
        assertEquals(MachineMenu.Status.READY, client.status());
        assertTrue(drawn().contains("Redstone: on"));
    }

    static ItemStack damaged(int damage) {
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        pick.setDamageValue(damage);
        return pick;
    }

    @Test
    void repairBenchRepairsOnlyWhenPaidInMemoryFluid() {
        ArcaneEntity bench = bench("repair_workbench");
        bench.setItem(0, damaged(150));
        bench.setItem(1, new ItemStack(Items.IRON_INGOT, 3));
        // Power is present from the start, so the first 20 ticks show that power without fluid
        // repairs nothing.
        level.setBlock(POS.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(20);
        assertTrue(bench.getItem(2).isEmpty());
        assertEquals(150, bench.getItem(0).getDamageValue());
        pour(2);
        ticks(20);
        assertTrue(bench.getItem(0).isEmpty());
        assertTrue(bench.getItem(2).getDamageValue() < 150);
        // three ingots, anvil cost 3 levels: 27 points, 540 mB
        assertEquals(2000 - 540, bench.fluid.getAmountAsInt(0));
        assertTrue(bench.getItem(1).isEmpty());
        // the output slot is full: nothing more is charged
        int left = bench.fluid.getAmountAsInt(0);
        // A second damaged pickaxe would need output slot 2, which still holds the repaired one,
        // so the tank must not drop.
        bench.setItem(0, damaged(100));
        ticks(20);
        assertEquals(left, bench.fluid.getAmountAsInt(0));
    }

    @Test
    void runeBenchEnchantsAtTheChosenTier() {
        ArcaneEntity bench = bench("rune_workbench");
        bench.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        bench.setItem(1, new ItemStack(Items.LAPIS_LAZULI, 3));
        // Four buckets give 4000 mB; the enchant then charges 2240 of it and takes all three
        // lapis.
        pour(4);
        level.setBlock(POS.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(20);
        assertTrue(bench.getItem(2).isEnchanted());
        assertTrue(bench.getItem(1).isEmpty());
        assertEquals(4000 - 2240, bench.fluid.getAmountAsInt(0));
        // sneak-use steps tier 3 to tier 1, which costs one lapis
        player.setShiftKeyDown(true);
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        // offer() reads back the tier chosen by the sneak click.
        assertEquals(1, bench.offer());
        bench.setItem(2, ItemStack.EMPTY);
        bench.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        bench.setItem(1, new ItemStack(Items.LAPIS_LAZULI, 3));
        ticks(20);
        assertTrue(bench.getItem(2).isEnchanted());
        // Spending one lapis from three leaves two.
        assertEquals(2, bench.getItem(1).getCount());
    }
}

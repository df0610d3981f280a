/*
 * Tests the machines built on XpMachineEntity and the memory phial. The helpers place a machine by
 * name and return its block entity, overwrite its tank, total the orb points near POS, read the
 * key of the last overlay message, and move the player away. Each test drives a machine through
 * item use, menu clicks or ticks, then checks tank amounts in mB, items in slots, and the orbs
 * left in the world. The expected numbers treat 20 mB as one experience point: 140 mB is one
 * 7-point phial and 340 mB is 17 points.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravonix.oddworks.platform.ResourceFluid;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 16-21: reservoir, drain, shower, bottler, collector and memory phial. */
class MemoryMachineTest extends ModTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    /**
     * The cast assumes every name in MACHINES places a block whose block entity is an
     * XpMachineEntity.
     */
    XpMachineEntity machine(String name, BlockPos pos) {
        level.setBlock(pos, Content.MACHINES.get(name).get().defaultBlockState(), 3);
        return (XpMachineEntity) level.getBlockEntity(pos);
    }

    static void fill(XpMachineEntity machine, int mb) {
        // Writes tank slot 0 directly as the given mB of memory source, without going through any
        // insertion.
        machine.fluid.set(0, ResourceFluid.of(ExperienceFluid.SOURCE.get()), mb);
    }

    /**
     * Searches a box 16 blocks around POS; each orb counts its value times the Count in its saved
     * data, with 1 used when Count is absent.
     */
    int orbPoints() {
        int sum = 0;
        for (ExperienceOrb orb : level.getEntitiesOfClass(ExperienceOrb.class, new AABB(POS).inflate(16))) {
            // Count is read from a fresh save of each orb, so merged orbs are counted in full.
            TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
            orb.saveWithoutId(out);
            sum += orb.getValue() * out.buildResult().getIntOr("Count", 1);
        }
        return sum;
    }

    String lastOverlay() {
        // The cast assumes the last overlay message is a MutableComponent; its key names the
        // message.
        return ((MutableComponent) player.overlayMessages.getLast()).getKey();
    }

    void away() {
        // At (40, 64, 40) the player is outside the 16-block box around POS that orbPoints
        // searches.
        player.snapTo(new Vec3(40, 64, 40));
    }

    @Test
    void reservoirTakesBucketsOfOneFluid() {
        XpMachineEntity tank = machine("reservoir", POS);
        useOn(POS, Direction.UP, new ItemStack(Items.WATER_BUCKET));
        // A water bucket adds 1000 mB and leaves an empty bucket in hand.
        assertEquals(1000, tank.fluid.getAmountAsInt(0));
        assertTrue(player.getMainHandItem().is(Items.BUCKET));
        // no mixing: lava is refused while water is stored
        useOn(POS, Direction.UP, new ItemStack(Items.LAVA_BUCKET));
        assertEquals(1000, tank.fluid.getAmountAsInt(0));
        assertTrue(player.getMainHandItem().is(Items.LAVA_BUCKET));
        useOn(POS, Direction.UP, new ItemStack(Items.BUCKET));
        // The empty bucket takes the 1000 mB back out as a water bucket.
        assertEquals(0, tank.fluid.getAmountAsInt(0));
        assertTrue(player.getMainHandItem().is(Items.WATER_BUCKET));
        // a stick only reports the contents
        useOn(POS, Direction.UP, new ItemStack(Items.STICK));
        assertEquals("oddworks.machine.contents", lastOverlay());
    }

    @Test
    void reservoirBalancesIntoNeighbour() {
        away();
        XpMachineEntity first = machine("reservoir", POS), second = machine("reservoir", POS.east());
        fill(first, 740);
        ticks(5);
        // Within 5 ticks the 740 mB is split evenly between the two tanks, 370 each.
        assertEquals(370, first.fluid.getAmountAsInt(0));
        assertEquals(370, second.fluid.getAmountAsInt(0));
    }

    @Test
    void brokenReservoirDropsOneItemThatRestoresContents() {
        XpMachineEntity tank = machine("reservoir", POS);
        fill(tank, 740);
        // A survival break by the player's own game mode.
        assertTrue(player.gameMode.destroyBlock(POS));
        var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(3));
        assertEquals(1, drops.size());
        ItemStack stack = drops.getFirst().getItem();
        // The one drop does not stack, since it carries this reservoir's contents.
        assertEquals(1, stack.getMaxStackSize());
        level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        useOn(POS.below(), Direction.UP, stack.copy());
        // Placing the dropped item back on the stone below restores the full 740 mB.
        assertEquals(740, ((XpMachineEntity) level.getBlockEntity(POS)).fluid.getAmountAsInt(0));
        // a creative break drops nothing, yet the filled reservoir comes back
        drops.getFirst().discard();
        player.setGameMode(GameType.CREATIVE);
        assertTrue(player.gameMode.destroyBlock(POS));
        // The item found after the creative break carries BLOCK_ENTITY_DATA, the saved contents.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(3)).getFirst().getItem().has(DataComponents.BLOCK_ENTITY_DATA));
    }

    @Test
    void reservoirRendererDrawsTheLevel() {
        XpMachineEntity tank = machine("reservoir", POS);
        var dispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        assertInstanceOf(ReservoirRenderer.class, dispatcher.getRenderer(tank));
        SubmitNodeStorage storage = new SubmitNodeStorage();
        // An empty tank submits no geometry.
        dispatcher.submit(dispatcher.tryExtractRenderState(tank, 0, null, false), new PoseStack(), storage, new CameraRenderState());
        assertTrue(storage.geometry.isEmpty());
        fill(tank, 8000);
        dispatcher.submit(dispatcher.tryExtractRenderState(tank, 0, null, false), new PoseStack(), storage, new CameraRenderState());
        var vertices = storage.geometry.getFirst().vertices();
        // At 8000 mB the level is drawn as 24 vertices, six faces of four, whose first vertex sits
        // at y 0.5.
        assertEquals(24, vertices.size());
        assertEquals(0.5F, vertices.getFirst().y, 1e-6);
    }

    @Test
    void drainTakesWholePointsFromAStandingPlayer() {
        XpMachineEntity drain = machine("memory_drain", POS), below = machine("reservoir", POS.below());
        player.giveExperiencePoints(37);
        player.snapTo(Vec3.atBottomCenterOf(POS.above()));
        ticks(10);
        int stored = drain.fluid.getAmountAsInt(0) + below.fluid.getAmountAsInt(0);
        assertTrue(below.fluid.getAmountAsInt(0) > 0);
        // Points are conserved in whole units: 37 equals what the player keeps plus stored mB /
        // 20, and the stored amount is a multiple of 20.
        assertEquals(37, XpPoints.available(player) + stored / 20);
        assertEquals(0, stored % 20);
        // a drain with only 19 mB of room takes no part of a point
        XpMachineEntity full = machine("memory_drain", POS.east(4));
        // 15981 mB leaves 16000 - 15981 = 19 mB of room, under the 20 mB of one point, so nothing
        // is drained and the tank stays unchanged.
        fill(full, 15981);
        player.snapTo(Vec3.atBottomCenterOf(POS.east(4).above()));
        int before = XpPoints.available(player);
        ticks(10);
        assertEquals(before, XpPoints.available(player));
        assertEquals(15981, full.fluid.getAmountAsInt(0));
    }

    @Test
    void drainIgnoresSpectators() {
        XpMachineEntity drain = machine("memory_drain", POS);
        player.giveExperiencePoints(37);
        // As a spectator the player keeps all 37 points and the drain stays empty.
        player.setGameMode(GameType.SPECTATOR);
        player.snapTo(Vec3.atBottomCenterOf(POS.above()));
        ticks(10);
        assertEquals(37, XpPoints.available(player));
        assertEquals(0, drain.fluid.getAmountAsInt(0));
    }

    @Test
    void showerReleasesOrbsOnlyWhenPowered() {
        away();
        XpMachineEntity shower = machine("memory_shower", POS), side = machine("reservoir", POS.north());
        fill(shower, 140);
        fill(side, 200);
        ticks(5);
        assertEquals(0, side.fluid.getAmountAsInt(0));
        // While unpowered, the shower pulls the neighbouring reservoir's 200 mB into its own 140
        // mB and releases no orbs.
        assertEquals(340, shower.fluid.getAmountAsInt(0));
        assertEquals(0, orbPoints());
        // A redstone block to the west powers the shower.
        level.setBlock(POS.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(10);
        assertTrue(orbPoints() > 0);
        // 340 mB is 17 points; the orbs released plus the points still held in the tank add up to
        // 17.
        assertEquals(17, orbPoints() + shower.fluid.getAmountAsInt(0) / 20);
    }

    @Test
    void bottlerFillsPhialsAndReportsStatusToTheClient() {
        XpMachineEntity bottler = machine("memory_bottler", POS);
        // Two blocks south, the player is close enough to open the menu and stay in it.
        player.snapTo(Vec3.atCenterOf(POS.south(2)));
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        // The menu and screen already show on the client side without a tick being run.
        BottlerMenu client = assertInstanceOf(BottlerMenu.class, Minecraft.getInstance().player.containerMenu);
        assertInstanceOf(BottlerScreen.class, Minecraft.getInstance().screen);
        assertEquals("need_bottle", client.status());
        // a stack of 4 glass bottles shift-clicked from the inventory goes to slot 0; stone stays
        player.getInventory().setItem(0, new ItemStack(Items.GLASS_BOTTLE, 4));
        player.getInventory().setItem(1, new ItemStack(Items.STONE));
        var menu = player.containerMenu;
        // The bottler's menu has 2 slots before the 27 main inventory slots, so 2 + 27 is hotbar
        // slot 0 (the bottles) and 2 + 28 is hotbar slot 1 (the stone).
        menu.clicked(2 + 27, 0, ContainerInput.QUICK_MOVE, player);
        menu.clicked(2 + 28, 0, ContainerInput.QUICK_MOVE, player);
        assertEquals(4, bottler.getItem(0).getCount());
        assertTrue(player.getInventory().getItem(1).is(Items.STONE));
        ticks(1);
        // The client sees the new status after one tick: bottles are present but there is no
        // fluid.
        assertEquals("need_xp", client.status());
        fill(bottler, 140);
        ticks(1);
        // 140 mB, one 7-point phial's worth, is enough to start bottling.
        assertEquals("bottling", client.status());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Minecraft.getInstance().screen.extractRenderState(graphics, 0, 0, 0);
        // The screen draws the stored amount as "7 XP" and the status as "Bottling".
        assertTrue(graphics.texts.stream().map(GuiGraphicsExtractor.Text::text).toList().containsAll(List.of("7 XP", "Bottling")));
        fill(bottler, 340);
        ticks(20);
        assertEquals(2, bottler.getItem(1).getCount());
        assertTrue(bottler.getItem(1).is(Content.MEMORY_PHIAL.get()));
        assertEquals(2, bottler.getItem(0).getCount());
        // From 340 mB, 20 ticks fill two phials: 340 - 2 × 140 = 60 mB remain, below one phial, so
        // the status returns to need_xp.
        assertEquals(60, bottler.fluid.getAmountAsInt(0));
        assertEquals(60, client.fluidAmount());
        assertEquals("need_xp", client.status());
        bottler.setItem(1, new ItemStack(Content.MEMORY_PHIAL.get(), 64));
        fill(bottler, 340);
        ticks(1);
        // A full 64-phial output stops bottling, and 10 more ticks leave the 340 mB untouched.
        assertEquals("output_full", client.status());
        ticks(10);
        assertEquals(340, bottler.fluid.getAmountAsInt(0));
    }

    @Test
    void collectorTakesItemsAndOrbsAndPushesBySideMode() {
        away();
        // The collector sits on a reservoir it can pass fluid into.
        XpMachineEntity collector = machine("collector", POS), below = machine("reservoir", POS.below());
        level.addFreshEntity(new ItemEntity(level, 0.5, 65.5, 2.5, new ItemStack(Items.DIAMOND, 3)));
        ExperienceOrb orb = new ExperienceOrb(level, 0.5, 65.5, 0.5, 7);
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        orb.saveWithoutId(out);
        CompoundTag tag = out.buildResult();
        tag.putInt("Count", 3);
        // The orb is given Count 3 through a save and reload, so it stands for 7 × 3 = 21 points.
        orb.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
        level.addFreshEntity(orb);
        ticks(10);
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(4)).isEmpty());
        // 21 points at 20 mB each is 420 mB, split between the collector and the reservoir below.
        assertEquals(420, collector.fluid.getAmountAsInt(0) + below.fluid.getAmountAsInt(0));
        assertTrue(below.fluid.getAmountAsInt(0) > 0);
        assertTrue(orb.isRemoved());
        assertEquals(3, collector.getItem(0).getCount());
        // north starts in mode 1 and pushes items into a chest there
        level.setBlock(POS.north(), Blocks.CHEST.defaultBlockState(), 3);
        ticks(10);
        // The chest receives all 3 diamonds through the north face while it is in mode 1.
        assertEquals(3, ((ChestBlockEntity) level.getBlockEntity(POS.north())).getItem(0).getCount());
        // sneak-use on the north face cycles it to mode 2: items stay
        player.setShiftKeyDown(true);
        useOn(POS, Direction.NORTH, ItemStack.EMPTY);
        assertEquals(2, collector.sideMode(Direction.NORTH));
        assertEquals("oddworks.machine.side", lastOverlay());
        // the menu's client copy gets kind, status and the side modes
        player.setShiftKeyDown(false);
        player.snapTo(Vec3.atCenterOf(POS.south(2)));
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        MachineMenu client = assertInstanceOf(MachineMenu.class, Minecraft.getInstance().player.containerMenu);
        assertEquals(MachineMenu.Status.COLLECTING, client.status());
        // Values 5 to 10 are the side modes in Direction order (down, up, north, south, west,
        // east): north now reads 2, as does down, and the rest read 5.
        assertEquals(List.of(2, 5, 2, 5, 5, 5), java.util.stream.IntStream.range(5, 11).map(client::value).boxed().toList());
        player.snapTo(new Vec3(40, 64, 40));
        collector.setItem(0, new ItemStack(Items.EMERALD));
        ticks(10);
        // With north in mode 2 and nothing else pushing items, the emerald stays in slot 0.
        assertTrue(collector.getItem(0).is(Items.EMERALD));
    }

    @Test
    void thrownPhialGivesExactlySevenPoints() {
        // A stone column at z 4 stands across the default south-facing throw, so the phial breaks
        // against it.
        for (int y = 58; y < 70; y++) level.setBlock(new BlockPos(0, y, 4), Blocks.STONE.defaultBlockState(), 3);
        player.snapTo(new Vec3(0.5, 63, 0.5));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Content.MEMORY_PHIAL.get(), 2));
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // One phial of the stack of 2 is used up by the throw.
        assertEquals(1, player.getMainHandItem().getCount());
        ticks(40);
        assertTrue(level.getEntitiesOfClass(MemoryPhialEntity.class, new AABB(POS).inflate(64)).isEmpty());
        // Once the phial entity is gone, exactly one phial's 7 points lie around as orbs.
        assertEquals(7, orbPoints());
    }
}

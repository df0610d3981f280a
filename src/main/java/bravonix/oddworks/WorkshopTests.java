/*
 * Adds six tests to the shared TransportTests registry for workshop and arcane machines. Workshop
 * machines are placed facing east at one position, so their work target is always the block to the
 * east. Those tests cover breaking, placing, redstone pulses and save-and-reload. The arcane tests
 * run the repair and enchanting processes, paid from an experience-fluid tank, and check their
 * inputs, output slot and charge.
 */
package bravonix.oddworks;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

final class WorkshopTests {
    private static final BlockPos POS = new BlockPos(5, 3, 5);

    static void register() {
        TransportTests.add("workshop_native_breaker", WorkshopTests::breaker);
        TransportTests.add("workshop_native_placement", WorkshopTests::placer);
        TransportTests.add("workshop_redstone_pulse", WorkshopTests::pulse);
        TransportTests.add("workshop_save_inventory_and_link", WorkshopTests::saved);
        TransportTests.add("arcane_native_anvil", WorkshopTests::anvil);
        TransportTests.add("arcane_native_enchantment", WorkshopTests::enchantment);
    }

    /**
     * The cast assumes the named workshop block creates a WorkshopEntity; the east facing is what
     * makes POS.east() the target in every workshop test.
     */
    private static WorkshopEntity place(GameTestHelper h, String name) {
        h.setBlock(POS, Content.WORKSHOPS.get(name).get().defaultBlockState().setValue(WorkshopBlock.FACING, Direction.EAST));
        return (WorkshopEntity) h.getBlockEntity(POS, WorkshopEntity.class);
    }

    /**
     * Slot 0 holds the tool and slots 1 to 8 receive loot (range 1 to 9 exclusive). One successful
     * break adds exactly 1 damage. A failed attempt on bedrock must leave the damage at 1.
     */
    private static void breaker(GameTestHelper h) {
        WorkshopEntity machine = place(h, "quarry_head");
        machine.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        h.setBlock(POS.east(), Blocks.DIAMOND_ORE);
        h.assertTrue(machine.act(h.getLevel()), "native tool breaks ore");
        h.assertTrue(h.getBlockState(POS.east()).isAir(), "block removed");
        h.assertTrue(IntStream.range(1, 9).mapToObj(machine::getItem).anyMatch(s -> s.is(Items.DIAMOND)), "native loot captured");
        h.assertValueEqual(machine.getItem(0).getDamageValue(), 1, "one native tool wear");
        h.setBlock(POS.east(), Blocks.BEDROCK);
        h.assertFalse(machine.act(h.getLevel()), "unbreakable rejected");
        h.assertValueEqual(machine.getItem(0).getDamageValue(), 1, "failed break consumes nothing");
        h.succeed();
    }

    /**
     * Stone under the target gives the planks support. A stack of 3 drops to 2 after one
     * placement. The second act fails because the target is now planks, and the stack stays at 2.
     */
    private static void placer(GameTestHelper h) {
        WorkshopEntity machine = place(h, "placement_head");
        h.setBlock(POS.east().below(), Blocks.STONE);
        machine.setItem(0, new ItemStack(Items.OAK_PLANKS, 3));
        h.assertTrue(machine.act(h.getLevel()), "native block placement");
        h.assertTrue(h.getBlockState(POS.east()).is(Blocks.OAK_PLANKS), "correct target");
        h.assertValueEqual(machine.getItem(0).getCount(), 2, "one material consumed");
        h.assertFalse(machine.act(h.getLevel()), "occupied target rejected");
        h.assertValueEqual(machine.getItem(0).getCount(), 2, "failure preserves input");
        h.succeed();
    }

    /**
     * With redstone held from the start, 5 diamonds become 4 by tick 10. Power is removed at 10
     * and restored at 12, and the count must reach 3 by tick 20. Each rising edge fires once, not
     * every powered tick. succeed sits in the last callback because the checks run later.
     */
    private static void pulse(GameTestHelper h) {
        WorkshopEntity machine = place(h, "precision_chute");
        machine.setItem(0, new ItemStack(Items.DIAMOND, 5));
        h.setBlock(POS.west(), Blocks.REDSTONE_BLOCK);
        h.runAfterDelay(10, () -> {
            h.assertValueEqual(machine.getItem(0).getCount(), 4, "held redstone fires only once");
            h.setBlock(POS.west(), Blocks.AIR);
        });
        h.runAfterDelay(12, () -> h.setBlock(POS.west(), Blocks.REDSTONE_BLOCK));
        h.runAfterDelay(20, () -> {
            h.assertValueEqual(machine.getItem(0).getCount(), 3, "second pulse fires once");
            h.succeed();
        });
    }

    /**
     * The machine is saved with full metadata and rebuilt through loadStatic. The level is set on
     * the copy before it is queried. The 4 emeralds in slot 1 must survive, and the carried stack
     * must hold block-entity data.
     */
    private static void saved(GameTestHelper h) {
        WorkshopEntity machine = place(h, "parcel_cannon");
        machine.setItem(1, new ItemStack(Items.EMERALD, 4));
        h.assertTrue(machine.aim(h.absolutePos(POS.east(3))), "pointer target valid");
        CompoundTag data = machine.saveWithFullMetadata(h.getLevel().registryAccess());
        WorkshopEntity restored = (WorkshopEntity) BlockEntity.loadStatic(machine.getBlockPos(), machine.getBlockState(), data, h.getLevel().registryAccess());
        restored.setLevel(h.getLevel());
        h.assertValueEqual(restored.getItem(1).getCount(), 4, "inventory persists");
        h.assertTrue(restored.carriedStack().has(DataComponents.BLOCK_ENTITY_DATA), "portable data");
        h.succeed();
    }

    /**
     * The cast assumes the named arcane block creates an ArcaneEntity.
     */
    private static ArcaneEntity arcane(GameTestHelper h, String name) {
        h.setBlock(POS, Content.ARCANE.get(name).get());
        return (ArcaneEntity) h.getBlockEntity(POS, ArcaneEntity.class);
    }

    /**
     * A pickaxe with damage 150 and 3 ingots must fail with no experience and keep its damage.
     * Once tank 0 holds 16,000 units of experience fluid, the repaired pickaxe must appear in
     * output slot 2 with less damage. A repeat must then fail and leave the tank amount unchanged.
     */
    private static void anvil(GameTestHelper h) {
        ArcaneEntity machine = arcane(h, "repair_workbench");
        ItemStack tool = new ItemStack(Items.IRON_PICKAXE);
        tool.setDamageValue(150);
        machine.setItem(0, tool);
        machine.setItem(1, new ItemStack(Items.IRON_INGOT, 3));
        h.assertFalse(machine.process(h.getLevel()), "XP required");
        h.assertValueEqual(machine.getItem(0).getDamageValue(), 150, "failed repair retains damage");
        machine.fluid.set(0, FluidResource.of(ExperienceFluid.SOURCE.get()), 16_000);
        h.assertTrue(machine.process(h.getLevel()), "native anvil repair completed");
        h.assertTrue(machine.getItem(2).is(Items.IRON_PICKAXE), "native repaired output");
        h.assertTrue(machine.getItem(2).getDamageValue() < 150, "damage repaired");
        int before = machine.fluid.getAmountAsInt(0);
        h.assertFalse(machine.process(h.getLevel()), "occupied output blocks repeat");
        h.assertValueEqual(machine.fluid.getAmountAsInt(0), before, "no repeat XP charge");
        h.succeed();
    }

    /**
     * Starting from 16,000 units of experience fluid, one enchanting run must put an enchanted
     * pickaxe in slot 2, use all 3 lapis and lower the tank amount.
     */
    private static void enchantment(GameTestHelper h) {
        ArcaneEntity machine = arcane(h, "rune_workbench");
        machine.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        machine.setItem(1, new ItemStack(Items.LAPIS_LAZULI, 3));
        machine.fluid.set(0, FluidResource.of(ExperienceFluid.SOURCE.get()), 16_000);
        h.assertTrue(machine.process(h.getLevel()), "native enchanting offer consumed");
        h.assertTrue(machine.getItem(2).isEnchanted(), "output has functional native enchantments");
        h.assertValueEqual(machine.getItem(1).getCount(), 0, "tier three consumes three lapis");
        h.assertTrue(machine.fluid.getAmountAsInt(0) < 16_000, "XP charged");
        h.succeed();
    }

    private WorkshopTests() {}
}

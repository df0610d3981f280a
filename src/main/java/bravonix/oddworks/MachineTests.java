/*
 * Runs game tests on the XP machines, covering save and drop round-trips, fluid transactions,
 * bottling, collecting, draining, balancing and showering. Each test checks that points or items
 * are neither lost nor duplicated. register hands each test body to TransportTests.add under a
 * name. Most tests place a machine through place, seed it with points or items, and assert totals
 * either at once or after a delay of a few ticks. Stored fluid is converted back to points at 20
 * mB per point wherever the tests add up conservation totals.
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;
import net.neoforged.neoforge.transfer.transaction.Transaction;

// Real machine lifecycle, contents, containers, and resource-conservation coverage.
public final class MachineTests {
    /**
     * Relative position inside the test structure where machines are placed; calls that reach the
     * level directly convert it with absolutePos first.
     */
    private static final BlockPos POS = new BlockPos(4, 3, 4);

    public static void register() {
        TransportTests.add("xp_point_roundtrip", MachineTests::points);
        TransportTests.add("fluid_transaction_rollback", MachineTests::rollback);
        TransportTests.add("reservoir_native_bucket", MachineTests::buckets);
        TransportTests.add("reservoir_drop_restore", MachineTests::restore);
        TransportTests.add("reservoir_mixing_rejected", MachineTests::mixing);
        TransportTests.add("bottler_conservation", MachineTests::bottler);
        TransportTests.add("phial_exact_experience", MachineTests::phial);
        TransportTests.add("collector_inventory_conservation", MachineTests::collector);
        TransportTests.add("drain_player_conservation", MachineTests::drain);
        TransportTests.add("reservoir_adjacent_conservation", MachineTests::balance);
        TransportTests.add("collector_merged_orb_conservation", MachineTests::mergedOrbs);
        TransportTests.add("shower_redstone_conservation", MachineTests::shower);
    }

    /**
     * Sets the block from the Content.MACHINES entry for name, then reads the block entity back
     * from the same relative position, returning the new machine as an XpMachineEntity.
     */
    private static XpMachineEntity place(GameTestHelper h, String name, BlockPos pos) {
        h.setBlock(pos, Content.MACHINES.get(name).get());
        return h.getBlockEntity(pos, XpMachineEntity.class);
    }

    /**
     * Walks levels 0 to 99, giving each exactly the points for that level plus 3 so the total
     * lands partway into a level; if baseForLevel returned 7, the player gets 10, available must
     * report 10, take must return 10, and nothing may remain.
     */
    private static void points(GameTestHelper h) {
        Player player = h.makeMockPlayer(GameType.SURVIVAL);
        for (int level = 0; level < 100; level++) {
            // All three XP fields are reset each loop so no progress carries over and the given
            // amount is the player's whole total.
            player.experienceLevel = 0;
            player.experienceProgress = 0.0F;
            player.totalExperience = 0;
            int amount = (int) XpPoints.baseForLevel(level) + 3;
            player.giveExperiencePoints(amount);
            h.assertValueEqual(XpPoints.available(player), amount, "level curve " + level);
            h.assertValueEqual(XpPoints.take(player, amount), amount, "exact withdrawal");
            h.assertValueEqual(XpPoints.available(player), 0, "no residue or duplicated points");
        }
        h.succeed();
    }

    private static void rollback(GameTestHelper h) {
        XpMachineEntity tank = place(h, "reservoir", POS);
        FluidResource xp = FluidResource.of(ExperienceFluid.SOURCE.get());
        // The root transaction closes without commit, so the accepted 999 mB is rolled back and
        // the tank must read empty afterward.
        try (Transaction tx = Transaction.openRoot()) {
            h.assertValueEqual(tank.fluid.insert(xp, 999, tx), 999, "simulated transfer accepts");
        }
        h.assertValueEqual(tank.fluid.getAmountAsInt(0), 0, "aborted transfer restores empty tank");
        // At 15981 mB the test expects less than one point's worth of free space, so
        // acceptPoints(1) must take nothing rather than store a partial point.
        tank.fluid.set(0, xp, 15981);
        h.assertValueEqual(tank.acceptPoints(1), 0, "fractional free space does not consume a point");
        h.assertValueEqual(tank.fluid.getAmountAsInt(0), 15981, "remainder preserved");
        h.succeed();
    }

    private static void buckets(GameTestHelper h) {
        XpMachineEntity tank = place(h, "reservoir", POS);
        var player = h.makeMockServerPlayerInLevel();
        // Turning instabuild off makes the held bucket actually change between full and empty, as
        // it does in survival.
        player.getAbilities().instabuild = false;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WATER_BUCKET));
        h.assertTrue(FluidUtil.interactWithFluidHandler(player, InteractionHand.MAIN_HAND, h.getLevel(),
                h.absolutePos(POS), Direction.UP, null), "native water bucket deposits");
        h.assertValueEqual(tank.fluid.getAmountAsInt(0), 1000, "one bucket retained");
        h.assertTrue(player.getMainHandItem().is(Items.BUCKET), "empty bucket returned");
        h.assertTrue(FluidUtil.interactWithFluidHandler(player, InteractionHand.MAIN_HAND, h.getLevel(),
                h.absolutePos(POS), Direction.UP, null), "native bucket withdrawal");
        h.assertTrue(player.getMainHandItem().is(Items.WATER_BUCKET), "same fluid recovered");
        h.assertValueEqual(tank.fluid.getAmountAsInt(0), 0, "withdrawal removes stored fluid");
        h.succeed();
    }

    private static void restore(GameTestHelper h) {
        XpMachineEntity tank = place(h, "reservoir", POS);
        // 37 points go in; the tests in this class count them as 20 mB each.
        tank.acceptPoints(37);
        // The full save is reloaded through loadStatic into a separate entity, so releasing from
        // the copy leaves the original tank's 37 points in place for the drop check.
        var saved = BlockEntity.loadStatic(tank.getBlockPos(), tank.getBlockState(),
                tank.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
        h.assertValueEqual(((XpMachineEntity) saved).releasePoints(100), 37, "NBT roundtrip retains precise XP");
        // Captured before the block is destroyed, while the tank still holds its contents.
        var carried = tank.carriedStack();
        // With drops enabled, destroying the block spawns the item entity that the search within 3
        // blocks must find exactly once.
        h.getLevel().destroyBlock(h.absolutePos(POS), true);
        var drops = h.findEntities(EntityTypes.ITEM, Vec3.atBottomCenterOf(POS), 3.0);
        h.assertValueEqual(drops.size(), 1, "single filled tank drop");
        h.assertTrue(drops.getFirst().getItem().has(DataComponents.BLOCK_ENTITY_DATA), "fluid data on dropped item");
        var player = h.makeMockServerPlayerInLevel();
        player.getAbilities().instabuild = false;
        // The stack is copied and the dropped entity discarded, so only the player's copy carries
        // the fluid data.
        var stack = drops.getFirst().getItem().copy();
        drops.getFirst().discard();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The stone gives the placement a face to click; the hit targets the top of that stone, so
        // the block lands back at POS.
        h.setBlock(POS.below(), Blocks.STONE);
        BlockHitResult hit = new BlockHitResult(Vec3.atBottomCenterOf(h.absolutePos(POS)), Direction.UP,
                h.absolutePos(POS.below()), false);
        BlockPlaceContext context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, stack, hit);
        h.assertTrue(((BlockItem) stack.getItem()).place(context).consumesAction(), "native placement consumes carried item");
        var restored = h.getBlockEntity(POS, XpMachineEntity.class);
        h.assertValueEqual(restored.releasePoints(100), 37, "native placement restores fluid NBT");
        h.assertTrue(carried.has(DataComponents.MAX_STACK_SIZE), "filled tank unstackable");
        h.succeed();
    }

    private static void mixing(GameTestHelper h) {
        XpMachineEntity tank = place(h, "reservoir", POS);
        // 1000 mB of water is committed so the tank holds a different fluid before XP is offered.
        try (Transaction tx = Transaction.openRoot()) {
            tank.fluid.insert(FluidResource.of(Fluids.WATER), 1000, tx);
            tx.commit();
        }
        h.assertValueEqual(tank.acceptPoints(7), 0, "different fluid cannot replace stored water");
        h.assertValueEqual(tank.fluid.getAmountAsInt(0), 1000, "failed insertion loses nothing");
        h.succeed();
    }

    private static void bottler(GameTestHelper h) {
        XpMachineEntity machine = place(h, "memory_bottler", POS);
        // With 17 points and 4 bottles the test expects 7 points per phial: two bottle calls leave
        // 17 - 7 - 7 = 3 points, and the third finds too few and changes nothing, leaving 2 glass
        // bottles and 2 phials.
        machine.acceptPoints(17);
        machine.setItem(0, new ItemStack(Items.GLASS_BOTTLE, 4));
        machine.bottle();
        machine.bottle();
        machine.bottle();
        h.assertValueEqual(machine.getItem(1).getCount(), 2, "two complete bottles produced");
        h.assertValueEqual(machine.getItem(0).getCount(), 2, "one glass bottle consumed per output");
        h.assertValueEqual(machine.releasePoints(100), 3, "fractional bottle remainder remains");
        // releasePoints above emptied the machine, so it now holds exactly 7 points, one phial's
        // worth, while 64 phials in the output slot leave no room for it.
        machine.acceptPoints(7);
        machine.setItem(1, new ItemStack(Content.MEMORY_PHIAL.get(), 64));
        machine.bottle();
        h.assertValueEqual(machine.releasePoints(100), 7, "full output consumes no XP");
        h.succeed();
    }

    private static void phial(GameTestHelper h) {
        // The same phial entity releases twice; the nearby orb values must still sum to 7, so the
        // second call must add nothing.
        MemoryPhialEntity entity = new MemoryPhialEntity(Content.PHIAL_ENTITY.get(), h.getLevel());
        entity.setPos(Vec3.atCenterOf(h.absolutePos(POS)));
        h.getLevel().addFreshEntity(entity);
        entity.release();
        entity.release();
        var orbs = h.findEntities(EntityTypes.EXPERIENCE_ORB, Vec3.atCenterOf(POS), 3.0);
        h.assertValueEqual(orbs.stream().mapToInt(e -> e.getValue()).sum(), 7, "phial releases exactly its input once");
        h.succeed();
    }

    private static void collector(GameTestHelper h) {
        XpMachineEntity machine = place(h, "collector", POS);
        // A diamond dropped one block above the collector must be in its inventory after 10 ticks,
        // with no item entity left within 3 blocks.
        h.spawnItem(Items.DIAMOND, Vec3.atCenterOf(POS.above()));
        h.runAfterDelay(10, () -> {
            h.assertTrue(machine.getItems().stream().anyMatch(s -> s.is(Items.DIAMOND)), "nearby item collected");
            h.assertValueEqual(h.findEntities(EntityTypes.ITEM, Vec3.atCenterOf(POS), 3.0).size(), 0, "original entity consumed without duplicate");
            h.succeed();
        });
    }

    private static void drain(GameTestHelper h) {
        XpMachineEntity machine = place(h, "memory_drain", POS);
        // The reservoir sits directly below the drain so the drained XP has a tank to move into.
        XpMachineEntity reservoir = place(h, "reservoir", POS.below());
        var player = h.makeMockServerPlayerInLevel();
        player.experienceLevel = 0;
        player.experienceProgress = 0.0F;
        player.totalExperience = 0;
        player.giveExperiencePoints(37);
        player.snapTo(Vec3.atBottomCenterOf(h.absolutePos(POS.above())));
        h.runAfterDelay(10, () -> {
            // All stored mB is turned back into points at 20 mB each with integer division, so 740
            // mB across both tanks reads as 37; any leftover under 20 mB counts as nothing.
            h.assertValueEqual(XpPoints.available(player) + (machine.fluid.getAmountAsInt(0) + reservoir.fluid.getAmountAsInt(0)) / 20,
                    37, "player and fluid total conserved");
            h.assertTrue(reservoir.fluid.getAmountAsInt(0) > 0, "drain routes XP into tank below");
            h.succeed();
        });
    }

    private static void balance(GameTestHelper h) {
        XpMachineEntity first = place(h, "reservoir", POS);
        XpMachineEntity second = place(h, "reservoir", POS.east());
        // 37 points at 20 mB each is 740 mB, which the two tanks must still hold between them
        // after 10 ticks.
        first.acceptPoints(37);
        h.runAfterDelay(10, () -> {
            h.assertValueEqual(first.fluid.getAmountAsInt(0) + second.fluid.getAmountAsInt(0), 740, "adjacent tanks conserve all mB");
            h.assertTrue(second.fluid.getAmountAsInt(0) > 0, "adjacent tank receives fluid");
            h.succeed();
        });
    }

    /**
     * A merged orb keeps its repeat count in the Count tag, so it is worth its value times that
     * count; if the tag is absent, the default of 1 counts the orb once.
     */
    private static int orbPoints(ExperienceOrb orb, GameTestHelper h) {
        var output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, h.getLevel().registryAccess());
        orb.saveWithoutId(output);
        return orb.getValue() * output.buildResult().getIntOr("Count", 1);
    }

    private static void mergedOrbs(GameTestHelper h) {
        XpMachineEntity machine = place(h, "collector", POS);
        Vec3 at = Vec3.atCenterOf(h.absolutePos(POS.above()));
        ExperienceOrb orb = new ExperienceOrb(h.getLevel(), at.x, at.y, at.z, 7);
        // The fresh orb is saved, Count is set to 3 in the tag, and the tag is loaded back, making
        // one entity that stands for three 7-point awards, 21 points in all.
        var output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, h.getLevel().registryAccess());
        orb.saveWithoutId(output);
        var tag = output.buildResult();
        tag.putInt("Count", 3);
        orb.load(TagValueInput.create(ProblemReporter.DISCARDING, h.getLevel().registryAccess(), tag));
        h.getLevel().addFreshEntity(orb);
        h.runAfterDelay(10, () -> {
            h.assertValueEqual(machine.releasePoints(100), 21, "all three merged XP awards preserved");
            // The orb must be removed, showing it was absorbed once rather than left to be
            // collected again.
            h.assertTrue(orb.isRemoved(), "merged orb consumed once");
            h.succeed();
        });
    }

    private static void shower(GameTestHelper h) {
        XpMachineEntity machine = place(h, "memory_shower", POS);
        // 17 points is 340 mB; after 5 ticks with no signal the amount must be unchanged.
        machine.acceptPoints(17);
        h.runAfterDelay(5, () -> {
            h.assertValueEqual(machine.fluid.getAmountAsInt(0), 340, "unpowered shower retains XP");
            // A redstone block on the west side powers the shower before the second check.
            h.setBlock(POS.west(), Blocks.REDSTONE_BLOCK);
        });
        h.runAfterDelay(15, () -> {
            var orbs = h.findEntities(EntityTypes.EXPERIENCE_ORB, Vec3.atCenterOf(POS.above()), 4.0);
            // Each orb is counted through orbPoints so merged orbs are not undercounted; emitted
            // points plus the remaining mB over 20 must equal the 17 put in.
            int emitted = orbs.stream().mapToInt(orb -> orbPoints(orb, h)).sum();
            h.assertTrue(emitted > 0, "redstone produces real XP orbs");
            h.assertValueEqual(emitted + machine.fluid.getAmountAsInt(0) / 20, 17, "shower preserves combined liquid and orb XP");
            h.succeed();
        });
    }

    private MachineTests() {
    }
}

/*
 * Adds three tests to the shared TransportTests registry. They cover the redstone-powered wind
 * engine pushing an item along its facing, the sponge utility clearing adjacent liquids without
 * draining a neighbouring reservoir, and the collision height of two thin blocks.
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class UtilityTests {
    private static final BlockPos POS = new BlockPos(4, 4, 4);

    public static void register() {
        TransportTests.add("fan_power_direction_barrier", UtilityTests::fan);
        TransportTests.add("sponge_liquids_containers", UtilityTests::sponge);
        TransportTests.add("machine_collision_geometry", UtilityTests::shapes);
    }

    /**
     * The item sits three blocks east of a fan facing east. Its motion is zeroed after spawning so
     * only blow can change it. Unpowered it must stay still, a redstone block to the west must
     * give positive x motion, and stone directly east must block the airflow again.
     */
    private static void fan(GameTestHelper h) {
        h.setBlock(POS, Content.UTILITIES.get("wind_engine").get().defaultBlockState().setValue(UtilityBlock.FACING, Direction.EAST));
        ItemEntity entity = new ItemEntity(h.getLevel(), 0, 0, 0, new ItemStack(Items.DIAMOND));
        entity.setPos(Vec3.atCenterOf(h.absolutePos(POS.east(3))));
        h.getLevel().addFreshEntity(entity);
        entity.setDeltaMovement(Vec3.ZERO);
        UtilityBlock.blow(h.getLevel(), h.absolutePos(POS), Direction.EAST);
        h.assertValueEqual(entity.getDeltaMovement(), Vec3.ZERO, "unpowered fan idle");
        h.setBlock(POS.west(), Blocks.REDSTONE_BLOCK);
        UtilityBlock.blow(h.getLevel(), h.absolutePos(POS), Direction.EAST);
        h.assertTrue(entity.getDeltaMovement().x > 0, "power propels item along facing");
        entity.setDeltaMovement(Vec3.ZERO);
        h.setBlock(POS.east(), Blocks.STONE);
        UtilityBlock.blow(h.getLevel(), h.absolutePos(POS), Direction.EAST);
        h.assertValueEqual(entity.getDeltaMovement(), Vec3.ZERO, "solid barrier blocks airflow");
        h.succeed();
    }

    /**
     * Water east and lava west must both be absorbed, for a count of 2. The reservoir to the south
     * still holds its 7 points: asking it to release up to 100 returns exactly 7. Water four
     * blocks east lies outside the reach and must remain.
     */
    private static void sponge(GameTestHelper h) {
        h.setBlock(POS.east(), Blocks.WATER);
        h.setBlock(POS.west(), Blocks.LAVA);
        h.setBlock(POS.south(), Content.MACHINES.get("reservoir").get());
        XpMachineEntity tank = (XpMachineEntity) h.getBlockEntity(POS.south(), XpMachineEntity.class);
        tank.acceptPoints(7);
        h.setBlock(POS.east(4), Blocks.WATER);
        h.assertValueEqual(UtilityBlock.absorb(h.getLevel(), h.absolutePos(POS)), 2, "both exposed liquids removed");
        h.assertTrue(h.getBlockState(POS.east()).isAir() && h.getBlockState(POS.west()).isAir(), "water and lava cleared");
        h.assertValueEqual(tank.releasePoints(100), 7, "stored fluids preserved");
        h.assertFalse(h.getBlockState(POS.east(4)).getFluidState().isEmpty(), "outside range preserved");
        h.succeed();
    }

    /**
     * Both the memory drain and the trail tile must have a collision top at 0.125 of a block.
     */
    private static void shapes(GameTestHelper h) {
        h.setBlock(POS, Content.MACHINES.get("memory_drain").get());
        h.assertValueEqual(h.getBlockState(POS).getCollisionShape(h.getLevel(), h.absolutePos(POS)).max(Direction.Axis.Y), 0.125, "drain geometry matches model");
        h.setBlock(POS, Content.UTILITIES.get("trail_tile").get());
        h.assertValueEqual(h.getBlockState(POS).getCollisionShape(h.getLevel(), h.absolutePos(POS)).max(Direction.Axis.Y), 0.125, "path remains decorative thin tile");
        h.succeed();
    }

    private UtilityTests() {}
}

/*
 * Checks four utility blocks by placing them near a fixed POS, changing nearby blocks or player
 * state, and stepping server ticks. The wind engine must face where the player looks and push a
 * resting item only while powered and unblocked. The thirst stone must remove liquid blocks within
 * range on its first tick. It must leave stored fluid and more distant water alone, and obey the
 * lava setting. The trail tile's collision shape is checked. The restoration beacon's healing
 * interval, range and handling of spectators are checked by reading player health.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravonix.oddworks.platform.ResourceFluid;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 30-33: wind engine, thirst stone, trail tile, restoration beacon. */
class UtilityTest extends ModTest {
    private static final BlockPos POS = new BlockPos(40, 64, 40);

    /**
     * Spawns a diamond at the centre of the block and clears its motion after adding it. Any later
     * motion can then only come from the engine.
     */
    private ItemEntity item(BlockPos at) {
        ItemEntity entity = new ItemEntity(level, 0, 0, 0, new ItemStack(Items.DIAMOND));
        entity.setPos(Vec3.atCenterOf(at));
        level.addFreshEntity(entity);
        entity.setDeltaMovement(Vec3.ZERO);
        return entity;
    }

    @Test
    void windEnginePushesOnlyWhilePoweredAndNotThroughSolidBlocks() {
        level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        // A yaw of -90 looks toward +X, so the placed engine faces east.
        player.setYRot(-90);
        useOn(POS.below(), Direction.UP, new ItemStack(Content.UTILITIES.get("wind_engine").get()));
        assertEquals(Direction.EAST, level.getBlockState(POS).getValue(UtilityBlock.FACING), "faces where its placer looks");
        // The item rests three blocks in front of the engine.
        ItemEntity entity = item(POS.east(3));
        ticks(3);
        assertEquals(Vec3.ZERO, entity.getDeltaMovement(), "unpowered engine idle");
        // A redstone block behind the engine powers it; within two ticks the item moves along +X
        // with no vertical push.
        level.setBlock(POS.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(2);
        assertTrue(entity.getDeltaMovement().x > 0 && entity.getDeltaMovement().y == 0, "pushed along its facing");
        // Power is removed and two ticks pass before the motion is cleared, so any push already
        // applied cannot affect the check.
        level.setBlock(POS.west(), Blocks.AIR.defaultBlockState(), 3);
        ticks(2);
        entity.setDeltaMovement(Vec3.ZERO);
        ticks(3);
        assertEquals(Vec3.ZERO, entity.getDeltaMovement(), "stops when power is gone");
        // Stone directly in front of the engine sits between it and the item, so no push should
        // reach the item even with power back.
        level.setBlock(POS.east(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(POS.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(3);
        assertEquals(Vec3.ZERO, entity.getDeltaMovement(), "solid block stops the airflow");
    }

    @Test
    void thirstStoneTakesLiquidsInRangeButNotStoredFluid() {
        level.setBlock(POS.east(), Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(POS.west(), Blocks.LAVA.defaultBlockState(), 3);
        // Water four blocks east is beyond the stone's reach, while the water and lava on the
        // adjacent sides are within it.
        level.setBlock(POS.east(4), Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(POS.south(), Content.MACHINES.get("reservoir").get().defaultBlockState(), 3);
        XpMachineEntity tank = (XpMachineEntity) level.getBlockEntity(POS.south());
        // The reservoir holds 1000 water in its tank, which must be unchanged after the stone
        // acts.
        tank.fluid.set(0, ResourceFluid.of(Fluids.WATER), 1000);
        level.setBlock(POS, Content.UTILITIES.get("thirst_stone").get().defaultBlockState(), 3);
        ticks(1);
        assertTrue(level.getBlockState(POS.east()).isAir() && level.getBlockState(POS.west()).isAir(), "water and lava taken");
        assertTrue(level.getBlockState(POS.east(4)).is(Blocks.WATER), "water beyond range kept");
        assertEquals(1000, tank.fluid.getAmountAsInt(0), "stored fluid kept");

        // Lava stays when the setting forbids it; water flowing in later is taken on the next tick.
        ServerConfig.SPONGE_LAVA.set(false);
        // The finally block resets the setting to true so later tests see the usual behaviour.
        try {
            level.setBlock(POS.west(), Blocks.LAVA.defaultBlockState(), 3);
            // Water placed above after the stone exists is removed on the next tick, while lava is
            // kept because of the setting.
            level.setBlock(POS.above(), Blocks.WATER.defaultBlockState(), 3);
            ticks(1);
            assertTrue(level.getBlockState(POS.west()).is(Blocks.LAVA), "lava kept by setting");
            assertTrue(level.getBlockState(POS.above()).isAir(), "new water taken after a neighbour change");
        } finally {
            ServerConfig.SPONGE_LAVA.set(true);
        }
    }

    @Test
    void trailTileIsTwoPixelsHigh() {
        level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        useOn(POS.below(), Direction.UP, new ItemStack(Content.UTILITIES.get("trail_tile").get()));
        assertTrue(level.getBlockState(POS).is(Content.UTILITIES.get("trail_tile").get()));
        // A top of 0.125 is 2 of 16 pixels.
        assertEquals(0.125, level.getBlockState(POS).getCollisionShape(level, POS).max(Direction.Axis.Y));
    }

    @Test
    void restorationBeaconHealsLivingPlayersNearIt() {
        // The player stands 3.5 blocks from the beacon at 10 health.
        player.teleportTo(POS.getX() + 3.5, POS.getY(), POS.getZ() + 0.5);
        player.setHealth(10);
        level.setBlock(POS, Content.UTILITIES.get("restoration_beacon").get().defaultBlockState(), 3);
        ticks(1);
        // The first heal happens on the first tick. After 39 more ticks there is no change, and
        // tick 41 heals again: one point every 40 ticks.
        assertEquals(11, player.getHealth(), "healed on the first round");
        ticks(39);
        assertEquals(11, player.getHealth(), "one point every 2 seconds");
        ticks(1);
        assertEquals(12, player.getHealth());
        // A spectator and a player out of range are not healed.
        player.setGameMode(GameType.SPECTATOR);
        ticks(40);
        assertEquals(12, player.getHealth(), "spectator skipped");
        player.setGameMode(GameType.SURVIVAL);
        player.teleportTo(POS.getX() + 12.5, POS.getY(), POS.getZ());
        ticks(40);
        // At 12.5 blocks the player is outside the beacon's range, so health stays at 12.
        assertEquals(12, player.getHealth(), "out of range");
    }
}

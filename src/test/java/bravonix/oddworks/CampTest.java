/*
 * Tests the camp roll and sweet clay through the same server calls a player's use goes through,
 * then inspects blocks, item entities and the player. The camp roll must lay a two-cell bed that
 * the player sleeps in without setting a respawn point. It must also refuse to lay on missing
 * ground, and come back as one item on waking. Sweet clay must store a brick for each clay eaten,
 * lay a brick only while the player sneaks, and drop any unlaid bricks when the player dies.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 68 (camp roll) and 70 (sweet clay). */
class CampTest extends ModTest {
    /**
     * HEAD is one block south of FOOT, matching the SOUTH facing the laid bed is expected to take.
     */
    private static final BlockPos FOOT = new BlockPos(0, 1, 0), HEAD = new BlockPos(0, 1, 1);

    @AfterEach
    void restoreSettings() {
        // One test turns graves off; restoring after each test keeps that setting from leaking
        // into the next.
        ServerConfig.SPEC.restoreLocal();
    }

    /** Stone under both cells; the player stands on the foot cell looking south, at night. */
    private ItemStack readyToCamp() {
        level.setBlock(FOOT.below(), Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(HEAD.below(), Blocks.STONE.defaultBlockState(), 3);
        // Night time, so sleeping is allowed; the day case sets 1000 instead.
        level.setDayTime(13000);
        player.setPos(0.5, 1, 0.5);
        // The roll is refused while the player is in the air, so the helper starts on the ground.
        player.setOnGround(true);
        ItemStack roll = new ItemStack(Content.BEDROLL_ITEM.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, roll);
        return roll;
    }

    private InteractionResult use(ItemStack stack) {
        // useItem is the server path of a right-click that uses the held item, so the item's own
        // use runs rather than a block's.
        return player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    private List<ItemEntity> items() {
        // An 8-block cube around the origin covers both bed cells and the spot where the player
        // stands.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-4, -4, -4, 4, 4, 4));
    }

    @Test
    void campRollIsSleptInWithoutRespawnAndReturnedOnWaking() {
        ItemStack roll = readyToCamp();
        assertEquals(InteractionResult.SUCCESS, use(roll));
        assertTrue(roll.isEmpty());
        assertEquals(BedPart.FOOT, level.getBlockState(FOOT).getValue(BedBlock.PART));
        assertEquals(BedPart.HEAD, level.getBlockState(HEAD).getValue(BedBlock.PART));
        assertEquals(Direction.SOUTH, level.getBlockState(HEAD).getValue(BedBlock.FACING));
        assertEquals(HEAD, player.getSleepingPos().orElseThrow());
        // No respawn config means lying down set no spawn point, unlike a normal bed.
        assertNull(player.getRespawnConfig());

        // Waking removes both cells and drops the roll as one item entity.
        player.stopSleepInBed(true, true);
        assertTrue(level.getBlockState(FOOT).isAir() && level.getBlockState(HEAD).isAir());
        assertEquals(1, items().size());
        assertEquals(1, items().getFirst().getItem().getCount());
        assertTrue(items().getFirst().getItem().is(Content.BEDROLL_ITEM.get()));
    }

    @Test
    void campRollNeedsGroundUnderBothCellsAndDarkToSleep() {
        ItemStack roll = readyToCamp();
        player.setOnGround(false);
        assertEquals(InteractionResult.FAIL, use(roll));
        player.setOnGround(true);
        // Only the head cell loses its support, so one unsupported cell is enough for a refusal.
        level.setBlock(HEAD.below(), Blocks.AIR.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, use(roll));
        assertTrue(level.getBlockState(FOOT).isAir());
        assertEquals(1, roll.getCount());
        // By day it is laid but not slept in; the bed rule's message is shown.
        level.setBlock(HEAD.below(), Blocks.STONE.defaultBlockState(), 3);
        level.setDayTime(1000);
        assertEquals(InteractionResult.SUCCESS, use(roll));
        assertFalse(player.isSleeping());
        assertEquals("block.minecraft.bed.no_sleep", ((MutableComponent) player.overlayMessages.getLast()).getKey());
    }

    /** Eats one sweet clay through the host's use and finish path. */
    private void eat(ItemStack clay) {
        player.setItemInHand(InteractionHand.MAIN_HAND, clay);
        use(clay);
        // 32 ticks cover the eating time, so the use finishes and one clay is consumed.
        ticks(32);
    }

    /** Bricks on the ground and in the inventory (a laid brick lies in reach, so the player picks it up). */
    private long bricksAround() {
        // Counting both places keeps the total right whether the brick is still on the ground or
        // already picked up.
        return items().stream().filter(e -> e.getItem().is(Items.BRICK)).mapToInt(e -> e.getItem().getCount()).sum()
            + player.getInventory().countItem(Items.BRICK);
    }

    @Test
    void sweetClayStoresABrickThatSneakingLays() {
        ItemStack clay = new ItemStack(Content.TASTY.get(), 3);
        eat(clay);
        assertEquals(2, clay.getCount());
        // Without sneaking, 40 ticks pass and no brick appears.
        ticks(40);
        assertEquals(0, bricksAround());
        player.setShiftKeyDown(true);
        // Steps at most 40 ticks and stops on the first tick a brick shows up.
        for (int i = 0; i < 40 && bricksAround() == 0; i++) ticks(1);
        ticks(1);
        // The laid brick stays on the ground behind the player for a while.
        assertEquals(1, items().stream().filter(e -> e.getItem().is(Items.BRICK)).count());
        ticks(39);
        assertEquals(1, bricksAround());
        // Only one was stored.
        ticks(80);
        assertEquals(1, bricksAround());
    }

    @Test
    void unlaidBricksDropOnDeath() {
        // With graves off, the dead player's items fall as plain item entities that items() can
        // find.
        ServerConfig.GRAVES.set(false);
        ItemStack clay = new ItemStack(Content.TASTY.get(), 3);
        eat(clay);
        eat(clay);
        // 100 damage from a generic kill is far above a player's full health.
        player.hurtServer(level, level.damageSources().genericKill(), 100F);
        assertTrue(player.isDeadOrDying());
        // Two clay eaten give two stored bricks, and both drop.
        assertEquals(2, bricksAround());
        // Of the three clay, the one left in hand drops as a single entity.
        assertEquals(1, items().stream().filter(e -> e.getItem().is(Content.TASTY.get())).count());
    }
}

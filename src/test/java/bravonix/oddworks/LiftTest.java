/*
 * Tests lift pads: the setup puts cyan pads at BASE and BASE+8 with a red pad at BASE+4 between
 * them, then stands the player on the bottom pad. Each test triggers a ride by jumping or by
 * pressing sneak, then checks the player's position, motion, yaw and the level's last sound. A
 * ride goes only to the nearest pad of the same colour, so the red pad is passed over. The tests
 * also cover refused rides, the direction argument of LiftTravel.destination, the facing of
 * compass lifts, sneak needing a fresh press, and two players riding one column independently.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.fabricmc.loader.impl.Knot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 12: lifts ridden by jumping (up) and starting to sneak (down). */
class LiftTest extends ModTest {
    /**
     * With y = 2 the pads sit at y 2, 6 and 10, so a player standing on them has feet at y 3, 7
     * and 11.
     */
    private static final BlockPos BASE = new BlockPos(4, 2, 4);

    /** Cyan at BASE, red at +4, cyan at +8; the player stands on the bottom pad. */
    @BeforeEach
    void pads() {
        // Flag 3 is Minecraft's block-update plus client-sync setting; every placement in these
        // tests uses it.
        level.setBlock(BASE, Content.LIFTS.get("cyan_lift").get().defaultBlockState(), 3);
        // The red pad shares the column but not the colour, so rides between the cyan pads pass
        // over it.
        level.setBlock(BASE.above(4), Content.LIFTS.get("red_lift").get().defaultBlockState(), 3);
        level.setBlock(BASE.above(8), Content.LIFTS.get("cyan_lift").get().defaultBlockState(), 3);
        // atBottomCenterOf(BASE.above()) is (4.5, 3, 4.5), the top surface of the bottom pad.
        player.snapTo(Vec3.atBottomCenterOf(BASE.above()));
    }

    @Test
    void jumpRidesToTheNextLiftOfTheSameColour() {
        player.jumpFromGround();
        // 2 + 9 = 11 is the top of the cyan pad at y 10, centred in x and z.
        assertEquals(new Vec3(4.5, BASE.getY() + 9.0, 4.5), player.position());
        // The jump's upward motion is cleared on arrival.
        assertEquals(Vec3.ZERO, player.getDeltaMovement());
        assertEquals(Audio.LIFT.get(), level.sounds.getLast());
    }

    @Test
    void blockedWateryAndSpectatorRidesAreRefused() {
        // Stone at y 12 fills the head space above the top pad, so the jump leaves the player at y
        // 3.
        level.setBlock(BASE.above(10), Blocks.STONE.defaultBlockState(), 3);
        player.jumpFromGround();
        assertEquals(BASE.getY() + 1.0, player.getY());
        level.setBlock(BASE.above(10), Blocks.AIR.defaultBlockState(), 3);
        // Water at y 11 is where the rider's feet would land.
        level.setBlock(BASE.above(9), Blocks.WATER.defaultBlockState(), 3);
        player.jumpFromGround();
        assertEquals(BASE.getY() + 1.0, player.getY());
        level.setBlock(BASE.above(9), Blocks.AIR.defaultBlockState(), 3);
        // A spectator does not ride.
        player.setGameMode(GameType.SPECTATOR);
        player.jumpFromGround();
        assertEquals(BASE.getY() + 1.0, player.getY());
        // Only +1 and -1 are directions: 0 would find the origin pad itself, 2 the pad at +8.
        assertNull(LiftTravel.destination(level, BASE, 0, player));
        assertNull(LiftTravel.destination(level, BASE, 2, player));
    }

    @Test
    void compassLiftSetsTheArrivingYawAndPlainLiftKeepsIt() {
        level.setBlock(BASE.above(8), Blocks.AIR.defaultBlockState(), 3);
        // Yaw 270 faces east, so the compass lift placed next takes EAST as its FACING.
        player.setYRot(270);
        // Air at +8 is replaceable, so the compass lift goes into that cell in place of the
        // removed cyan pad.
        useOn(BASE.above(8), Direction.UP, new ItemStack(Content.LIFTS.get("cyan_compass_lift").get()));
        assertEquals(Direction.EAST, level.getBlockState(BASE.above(8)).getValue(LiftBlock.FACING));
        player.setYRot(35);
        player.jumpFromGround();
        // Arriving on the compass lift overwrites the yaw of 35 with east's yaw.
        assertEquals(Direction.EAST.toYRot(), player.getYRot());
        player.setShiftKeyDown(true);
        ticks(1);
        // Sneaking from the compass lift lands on the plain bottom pad, which leaves the yaw as it
        // was.
        assertEquals(BASE.getY() + 1.0, player.getY());
        assertEquals(Direction.EAST.toYRot(), player.getYRot());
    }

    @Test
    void startingToSneakRidesDownOneLift() {
        // A fourth cyan pad at y -2 makes a second lift below the bottom pad; standing on it puts
        // the feet at y -1.
        level.setBlock(BASE.below(4), Content.LIFTS.get("cyan_lift").get().defaultBlockState(), 3);
        player.snapTo(Vec3.atBottomCenterOf(BASE.above(9)));
        player.setShiftKeyDown(true);
        ticks(1);
        // One tick after sneak is pressed, the player has dropped from y 11 to y 3, skipping the
        // red pad.
        assertEquals(BASE.getY() + 1.0, player.getY());
        ticks(3);
        // Holding sneak for three more ticks does not ride again; the key must be released and
        // pressed anew.
        assertEquals(BASE.getY() + 1.0, player.getY());
        player.setShiftKeyDown(false);
        ticks(1);
        player.setShiftKeyDown(true);
        ticks(1);
        // The fresh press carries the player from y 3 to y -1, which is BASE.getY() - 3.
        assertEquals(BASE.getY() - 3.0, player.getY());
    }

    @Test
    void twoPlayersOnOneColumnRideApart() {
        // A second player joins the same server, as ModTest does for the first.
        ServerPlayer other = Knot.join(server, "Other");
        other.snapTo(player.position());
        player.jumpFromGround();
        other.jumpFromGround();
        player.setShiftKeyDown(true);
        // Only the first player sneaks, so only that player drops back to y 3 while the other
        // stays on top.
        ticks(1);
        assertEquals(BASE.getY() + 1.0, player.getY());
        assertEquals(BASE.getY() + 9.0, other.getY());
        // The other player starts sneaking while the first still holds sneak.
        other.setShiftKeyDown(true);
        // The other player's press counts on its own even though the first player still holds
        // sneak, so the sneak state is kept per player.
        ticks(1);
        assertEquals(BASE.getY() + 1.0, other.getY());
    }
}

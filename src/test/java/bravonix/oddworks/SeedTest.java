/*
 * Tests the auric seed and the fleeting stage, two timed blocks. A placed seed rises over its
 * growth and hatches into an owned companion, which opens an inventory only for its owner. Its age
 * and owner are kept in the dropped item when it is broken. The stage removes itself at a fixed
 * age, which is counted across a save and reload. Timing is checked by running server ticks and
 * reading the block just before and just after the expected moment.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Jobs 74 (auric seed) and 75 (fleeting stage). */
class SeedTest extends ModTest {
    /**
     * `EGG` is the cell above `FLOOR`, where a seed placed on the floor ends up.
     */
    static final BlockPos FLOOR = new BlockPos(0, 0, 0), EGG = FLOOR.above();

    /**
     * Fails the test unless the seed has left its cell, then returns the companion standing there.
     */
    CompanionEntity hatched() {
        assertTrue(level.getBlockState(EGG).isAir());
        return level.getEntitiesOfClass(CompanionEntity.class, new AABB(EGG)).getFirst();
    }

    @Test
    void seedRisesAndHatchesAnOwnedPocketEcho() {
        level.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        // Moves the player clear of the seed cell so placing it is not blocked.
        player.setPos(10, 1, 10);
        useOn(FLOOR, Direction.UP, new ItemStack(Content.EGG.get()));
        ticks(799);
        // The client counts on from the update at age 795 to 800, so the renderer draws the egg
        // five blocks up, 0.8 tall.
        var dispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        var clientEgg = Minecraft.getInstance().level.getBlockEntity(EGG);
        dispatcher.submit(dispatcher.tryExtractRenderState(clientEgg, 0, null, false), new PoseStack(), nodes, null);
        // The highest vertex drawn sits at y 5.8: five blocks of rise plus the egg's 0.8 height.
        assertEquals(5.8, nodes.geometry.getFirst().vertices().stream().mapToDouble(v -> v.y).max().orElseThrow(), 1e-4);
        ticks(10);
        // At 809 ticks the seed is still a block.
        assertTrue(level.getBlockState(EGG).is(Content.EGG.get()));
        // At 810 ticks it has hatched, which fixes the hatch age at 810.
        ticks(1);
        CompanionEntity echo = hatched();
        assertEquals(CompanionEntity.Kind.ECHO, echo.kind);
        player.setPos(echo.position());
        assertEquals(InteractionResult.SUCCESS, player.interactOn(echo, InteractionHand.MAIN_HAND));
        // The companion's menu has 9 slots of its own plus the player's 36 inventory slots.
        assertEquals(9 + 36, player.containerMenu.slots.size());
    }

    @Test
    void aBrokenSeedKeepsItsAgeAndOwnerWhoeverPlacesIt() {
        level.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        player.setPos(10, 1, 10);
        useOn(FLOOR, Direction.UP, new ItemStack(Content.EGG.get()));
        ticks(5);
        // Broken 5 ticks after being placed.
        assertTrue(player.gameMode.destroyBlock(EGG));
        ItemStack carried = level.getEntitiesOfClass(ItemEntity.class, new AABB(EGG).inflate(1)).getFirst().getItem();
        // A second player who never owned the seed places the dropped item.
        ServerPlayer stranger = Knot.join(server, "Stranger");
        stranger.setPos(10, 1, -10);
        stranger.setItemInHand(InteractionHand.MAIN_HAND, carried);
        stranger.gameMode.useItemOn(stranger, level, carried, InteractionHand.MAIN_HAND,
            new net.minecraft.world.phys.BlockHitResult(net.minecraft.world.phys.Vec3.atCenterOf(FLOOR), Direction.UP, FLOOR, false));
        // 5 ticks before breaking plus 805 after placing again make the 810 needed to hatch, so
        // the age survives the break.
        ticks(805);
        // The stranger who placed it is refused (an unowned echo would take them as owner).
        assertEquals(InteractionResult.FAIL, stranger.interactOn(hatched(), InteractionHand.MAIN_HAND));
    }

    @Test
    void fleetingStageDisappearsAtItsExpiryThroughSaveAndReload() {
        level.setBlock(EGG, Content.STAGE.get().defaultBlockState(), 3);
        // The stage is saved and reloaded halfway through its life, so the second half runs on the
        // reloaded copy.
        ticks(50);
        BlockEntity copy = BlockEntity.loadStatic(EGG, level.getBlockState(EGG),
            level.getBlockEntity(EGG).saveWithFullMetadata(level.registryAccess()), level.registryAccess());
        level.setBlockEntity(copy);
        ticks(50);
        // 100 ticks after placement the stage is still standing; one more tick removes it.
        assertTrue(level.getBlockState(EGG).is(Content.STAGE.get()));
        ticks(1);
        assertTrue(level.getBlockState(EGG).isAir());
    }
}

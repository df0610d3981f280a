/*
 * Drives workshop machines through the player in a test level: place sets a stone under POS and
 * uses the head item on it with the player facing east, power sets or clears a redstone block on
 * top and runs two ticks, and flying fetches an item entity nearby. A machine acts once per rising
 * edge, so every second action needs power(false) before power(true). Later tests aim a cannon
 * with the surveyor, reload its block entity from saved data, and rotate blocks with the turning
 * key.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import java.util.stream.IntStream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 23-27: workshop heads on rising redstone edges, surveyor and turning key. */
class WorkshopTest extends ModTest {
    /**
     * FRONT is the cell a head facing east acts on.
     */
    static final BlockPos POS = new BlockPos(0, 64, 0), FRONT = POS.east();

    /** The player, looking east, places the head on a stone below POS. */
    WorkshopEntity place(String name) {
        level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        // Yaw -90 looks toward positive x, so the head faces east.
        player.setYRot(-90);
        useOn(POS.below(), Direction.UP, new ItemStack(Content.WORKSHOPS.get(name).get()));
        player.snapTo(new Vec3(-3.5, 64, 0.5));
        return (WorkshopEntity) level.getBlockEntity(POS);
    }

    /** Sets or removes the redstone block above the head and runs a few ticks. */
    void power(boolean on) {
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(POS.above(), on ? Blocks.REDSTONE_BLOCK.defaultBlockState() : Blocks.AIR.defaultBlockState(), 3);
        ticks(2);
    }

    ItemEntity flying() {
        // The box reaches three blocks past each face of POS; getLast throws
        // NoSuchElementException if the box holds no item entity.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(3)).getLast();
    }

    @Test
    void quarryHeadBreaksWithItsToolOnARisingEdge() {
        WorkshopEntity head = place("quarry_head");
        assertEquals(Direction.EAST, head.facing());
        assertEquals(player.getUUID(), head.owner);
        head.setItem(0, new ItemStack(Items.IRON_PICKAXE));
        level.setBlock(FRONT, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        power(true);
        assertTrue(level.getBlockState(FRONT).isAir());
        // range(1, 9) searches slots 1 to 8; slot 0 holds the tool.
        assertTrue(IntStream.range(1, 9).anyMatch(i -> head.getItem(i).is(Items.DIAMOND)));
        assertEquals(1, head.getItem(0).getDamageValue());
        // the drops go out of the back face into a chest behind
        level.setBlock(POS.west(), Blocks.CHEST.defaultBlockState(), 3);
        ticks(10);
        assertTrue(((ChestBlockEntity) level.getBlockEntity(POS.west())).getItem(0).is(Items.DIAMOND));
        assertTrue(head.getItem(0).is(Items.IRON_PICKAXE));
        // held power does not act again
        level.setBlock(FRONT, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        // Power held through five ticks is no new edge, so the ore stays.
        ticks(5);
        assertTrue(level.getBlockState(FRONT).is(Blocks.DIAMOND_ORE));
        // bedrock is refused on the next edge, without wear
        level.setBlock(FRONT, Blocks.BEDROCK.defaultBlockState(), 3);
        power(false);
        power(true);
        assertTrue(level.getBlockState(FRONT).is(Blocks.BEDROCK));
        // Still 1: refusing the bedrock cost no durability.
        assertEquals(1, head.getItem(0).getDamageValue());
    }

    @Test
    void placementHeadPlacesOnceAndRefusesAnOccupiedCell() {
        WorkshopEntity head = place("placement_head");
        level.setBlock(FRONT.below(), Blocks.STONE.defaultBlockState(), 3);
        head.setItem(0, new ItemStack(Items.OAK_PLANKS, 3));
        power(true);
        assertTrue(level.getBlockState(FRONT).is(Blocks.OAK_PLANKS));
        // One of three planks is used: 3 - 1 = 2.
        assertEquals(2, head.getItem(0).getCount());
        power(false);
        // This edge finds FRONT already filled, so no plank is used.
        power(true);
        assertEquals(2, head.getItem(0).getCount());
    }

    @Test
    void chuteDropsOnePerPulseAndCyclesSpeedOnSneakUse() {
        WorkshopEntity chute = place("precision_chute");
        chute.setItem(0, new ItemStack(Items.DIAMOND, 5));
        power(true);
        ticks(8);
        // Ten ticks in all; one of five diamonds has left: 5 - 1 = 4.
        assertEquals(4, chute.getItem(0).getCount());
        // The drop flies due east at 0.4 blocks per tick, the speed before any sneak-use.
        assertEquals(new Vec3(0.4, 0, 0), flying().getDeltaMovement());
        power(false);
        power(true);
        assertEquals(3, chute.getItem(0).getCount());
        player.setShiftKeyDown(true);
        // Each sneaking empty-hand use adds 0.2: 0.4 becomes 0.6, seven more give 0.6 + 7 × 0.2 =
        // 2.0, and the next wraps to 0.2.
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        assertEquals(0.6, chute.launchSpeed(), 1e-9);
        for (int i = 0; i < 7; i++) useOn(POS, Direction.UP, ItemStack.EMPTY);
        assertEquals(2.0, chute.launchSpeed(), 1e-9);
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        assertEquals(0.2, chute.launchSpeed(), 1e-9);
    }

    @Test
    void surveyorAimsACannonThatKeepsSlotsAndLinkThroughReload() {
        WorkshopEntity cannon = place("parcel_cannon");
        player.snapTo(Vec3.atCenterOf(POS.south(2)));
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        // The menu is read from the client player, so opening it must reach the client side.
        MachineMenu client = (MachineMenu) Minecraft.getInstance().player.containerMenu;
        assertEquals(MachineMenu.Kind.CANNON, client.kind());
        assertEquals(MachineMenu.Status.NEED_ITEM, client.status());
        assertEquals(4, client.value(3));
        ItemStack surveyor = new ItemStack(Content.POINTER.get());
        // a link 80 blocks away is out of the cannon's reach; one 12 blocks away is aimed at
        BlockPos far = POS.east(80), near = POS.east(12);
        player.setShiftKeyDown(true);
        level.setBlock(far, Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.SUCCESS, useOn(far, Direction.UP, surveyor));
        player.setShiftKeyDown(false);
        // Without sneaking, the surveyor aims the cannon at its stored link, and fails while that
        // link is 80 blocks away.
        assertEquals(InteractionResult.FAIL, useOn(POS, Direction.UP, surveyor));
        player.setShiftKeyDown(true);
        level.setBlock(near, Blocks.STONE.defaultBlockState(), 3);
        // A new sneak-use replaces the stored link with the near block.
        useOn(near, Direction.UP, surveyor);
        player.setShiftKeyDown(false);
        assertEquals(InteractionResult.SUCCESS, useOn(POS, Direction.UP, surveyor));
        assertEquals("oddworks.link.aimed", ((net.minecraft.network.chat.MutableComponent) player.overlayMessages.getLast()).getKey());
        cannon.setItem(1, new ItemStack(Items.EMERALD, 4));
        // Rebuilds the block entity from its full saved data, so slots and link must survive the
        // round trip.
        BlockEntity loaded = BlockEntity.loadStatic(POS, cannon.getBlockState(), cannon.saveWithFullMetadata(level.registryAccess()), level.registryAccess());
        level.setBlockEntity(loaded);
        WorkshopEntity restored = (WorkshopEntity) level.getBlockEntity(POS);
        assertEquals(4, restored.getItem(1).getCount());
        power(true);
        assertEquals(3, restored.getItem(1).getCount());
        Vec3 motion = flying().getDeltaMovement();
        // The link lies 12 blocks due east at the same z, so the shot goes east and up with no z
        // motion; the vector is the failure message.
        assertTrue(motion.x > 0.3 && motion.y > 0 && Math.abs(motion.z) < 1e-9, motion.toString());
    }

    @Test
    void turningKeyRotatesOneStepButNotAnotherPlayersKeepsake() {
        place("quarry_head");
        ItemStack key = new ItemStack(Content.WRENCH.get());
        assertEquals(InteractionResult.SUCCESS, useOn(POS, Direction.UP, key));
        assertEquals(Direction.SOUTH, level.getBlockState(POS).getValue(BlockStateProperties.FACING));
        BlockPos grave = POS.north(2);
        level.setBlock(grave, Content.GRAVE.get().defaultBlockState(), 3);
        ((GraveEntity) level.getBlockEntity(grave)).owner = UUID.randomUUID();
        var before = level.getBlockState(grave);
        assertEquals(InteractionResult.PASS, useOn(grave, Direction.UP, key));
        assertEquals(before, level.getBlockState(grave));
    }
}

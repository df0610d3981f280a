/*
 * Tests the walking trunk, the survey assistant and the echo against a live server and the client.
 * Companions are either deployed from their items onto a stone floor or spawned directly. They are
 * then used by their owner and by a second joined player, and packed back into items by a sneaking
 * use. Menu slot counts check the trunk's storage, its growth after a lightning strike and that it
 * keeps its contents through packing. The renderer test loads a struck trunk's saved data into a
 * client copy and compares what it draws with an unstruck copy.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 72: walking trunk, survey assistant and pocket echo. */
class CompanionTest extends ModTest {
    /**
     * SPOT lies in the floor laid below, so a deployed companion stands in the block above it.
     */
    static final BlockPos SPOT = new BlockPos(5, 0, 0);

    @BeforeEach
    void floor() {
        // A 10 by 7 stone floor at y 0, from x -3 to 6, which covers SPOT and the x 6.5 where
        // spawned companions stand.
        for (BlockPos p : BlockPos.betweenClosed(-3, 0, -3, 6, 0, 3)) level.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
        player.setPos(0.5, 1, 0.5);
    }

    CompanionEntity deploy(String name) {
        // Using the item on SPOT's top face places the companion and must use up the single item
        // in hand.
        assertEquals(InteractionResult.SUCCESS, useOn(SPOT, Direction.UP, new ItemStack(Content.COMPANION_ITEMS.get(name).get())));
        assertTrue(player.getMainHandItem().isEmpty());
        // The companion stands in the block above SPOT, so that box finds it.
        return level.getEntitiesOfClass(CompanionEntity.class, new AABB(SPOT.above())).getFirst();
    }

    CompanionEntity spawn(CompanionEntity.Kind kind, Level in, double x) {
        // Creates a companion of the given kind directly, without any item use, in whichever level
        // is passed, server or client.
        CompanionEntity echo = Content.COMPANION_ACTORS.get(kind).get().create(in, EntitySpawnReason.TRIGGERED);
        echo.setPos(x, 1, 0.5);
        in.addFreshEntity(echo);
        return echo;
    }

    /** The owner sneak-uses the companion and gets it back as the item in hand. */
    ItemStack packUp(CompanionEntity companion) {
        player.setShiftKeyDown(true);
        // Sneaking is set only for this one interaction and cleared after it, so later uses open
        // the companion as usual.
        player.interactOn(companion, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        assertTrue(companion.isRemoved());
        return player.getMainHandItem();
    }

    @Test
    void walkingTrunkStoresPickupsGrowsByLightningAndPacksUp() {
        CompanionEntity pack = deploy("walking_trunk");
        ItemEntity diamonds = new ItemEntity(level, pack.getX(), pack.getY(), pack.getZ(), new ItemStack(Items.DIAMOND, 12));
        level.addFreshEntity(diamonds);
        ticks(5);
        // Within 5 ticks the trunk takes up the 12 diamonds dropped on it, and the item entity is
        // removed.
        assertTrue(diamonds.isRemoved());
        player.interactOn(pack, InteractionHand.MAIN_HAND);
        // 27 trunk slots plus the player's 36 inventory slots.
        assertEquals(27 + 36, player.containerMenu.slots.size());
        assertEquals(12, player.containerMenu.getSlot(0).getItem().getCount());
        assertTrue(pack.open());
        // The strike grows the trunk; the larger size is checked after packing and redeploying.
        var bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        bolt.setPos(pack.position());
        level.addFreshEntity(bolt);
        ticks(2);
        player.closeContainer();
        // Closing the menu clears the open flag the trunk reported while it was viewed.
        assertFalse(pack.open());

        ItemStack carried = packUp(pack);
        assertEquals(1, carried.getCount());
        useOn(SPOT, Direction.UP, carried);
        CompanionEntity again = level.getEntitiesOfClass(CompanionEntity.class, new AABB(SPOT.above())).getFirst();
        player.interactOn(again, InteractionHand.MAIN_HAND);
        // 54 + 36: the trunk now has 54 slots, and the diamonds stayed in slot 0 through packing.
        assertEquals(54 + 36, player.containerMenu.slots.size());
        assertEquals(12, player.containerMenu.getSlot(0).getItem().getCount());
    }

    @Test
    void strangersCannotOpenHurtOrDeployAnotherOwnersCompanion() {
        CompanionEntity pack = deploy("walking_trunk");
        // Knot.join adds a second player, named Stranger, to the same server.
        ServerPlayer stranger = Knot.join(server, "Stranger");
        assertEquals(InteractionResult.FAIL, stranger.interactOn(pack, InteractionHand.MAIN_HAND));
        // The stranger's menu is still the inventory menu, so nothing was opened.
        assertSame(stranger.inventoryMenu, stranger.containerMenu);
        // hurtServer returns false, so the stranger's attack is refused.
        assertFalse(pack.hurtServer(level, level.damageSources().playerAttack(stranger), 5));
        // Killed by its owner, it drops as its item, which the stranger cannot deploy.
        pack.hurtServer(level, level.damageSources().playerAttack(player), 100);
        ItemStack carried = level.getEntitiesOfClass(ItemEntity.class, pack.getBoundingBox().inflate(1)).getFirst().getItem();
        assertTrue(carried.is(Content.COMPANION_ITEMS.get("walking_trunk").get()));
        stranger.setItemInHand(InteractionHand.MAIN_HAND, carried);
        // The stranger's use is refused and leaves the item unspent.
        assertEquals(InteractionResult.FAIL, stranger.gameMode.useItem(stranger, level, carried, InteractionHand.MAIN_HAND));
        assertEquals(1, carried.getCount());
    }

    @Test
    void anEchoIsClaimedByItsFirstVisitorAndFollowsThem() {
        CompanionEntity echo = spawn(CompanionEntity.Kind.ECHO, level, 6.5);
        player.interactOn(echo, InteractionHand.MAIN_HAND);
        // The first visitor's name becomes the echo's label.
        assertEquals("Tester", echo.label());
        // 9 echo slots plus the player's 36.
        assertEquals(9 + 36, player.containerMenu.slots.size());
        player.closeContainer();
        ServerPlayer stranger = Knot.join(server, "Stranger");
        assertEquals(InteractionResult.FAIL, stranger.interactOn(echo, InteractionHand.MAIN_HAND));
        // It walks up to its owner, and beyond 24 blocks it teleports next to them.
        ticks(30);
        assertTrue(echo.distanceTo(player) < 3);
        // About 40 blocks from the player at x 0.5, much too far to walk back within 10 ticks.
        echo.setPos(40.5, 1, 0.5);
        ticks(10);
        assertTrue(echo.distanceTo(player) < 3);
    }

    @Test
    void surveyAssistantKeepsItsReliefMapSurveyed() {
        CompanionEntity assistant = deploy("survey_assistant");
        // A pillar stands at the assistant's spot before it gets the map; its first survey records it.
        level.setBlock(SPOT.above(7), Blocks.STONE.defaultBlockState(), 3);
        ItemStack blank = new ItemStack(Content.EMPTY_MAP.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, blank);
        player.interactOn(assistant, InteractionHand.MAIN_HAND);
        // Giving the blank map consumes it; the second use then opens the relief view.
        assertTrue(blank.isEmpty());
        player.interactOn(assistant, InteractionHand.MAIN_HAND);
        assertInstanceOf(ReliefMenu.class, player.containerMenu);
        // 10 ticks give the assistant time to survey before it is packed up.
        ticks(10);
        // The packed item holds the map in its CONTAINER component.
        ItemStack map = packUp(assistant).get(DataComponents.CONTAINER).copyOne();
        // 16 * 32 + 16 = 528 is the heights entry that must read the pillar's y of 7.
        assertEquals(7, StackData.read(map).getIntArray("heights").orElseThrow()[16 * 32 + 16]);
    }

    @Test
    void companionRendererDrawsTheUpgradedTrunk() {
        CompanionEntity pack = spawn(CompanionEntity.Kind.PACK, level, 6.5);
        var bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        bolt.setPos(pack.position());
        level.addFreshEntity(bolt);
        ticks(2);
        // The client's copy of the trunk is loaded from the server's saved data.
        TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        // saveWithoutId writes the struck trunk's data, which the upgraded client copy loads.
        pack.saveWithoutId(saved);
        Level clientLevel = Minecraft.getInstance().level;
        // One copy loads the struck trunk's data and the other stays fresh, so only that data can
        // make their drawings differ.
        for (boolean upgraded : new boolean[] {true, false}) {
            CompanionEntity copy = spawn(CompanionEntity.Kind.PACK, clientLevel, 6.5);
            if (upgraded) copy.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), saved.buildResult()));
            var dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
            CompanionRenderer renderer = assertInstanceOf(CompanionRenderer.class, dispatcher.getRenderer(copy));
            SubmitNodeStorage nodes = new SubmitNodeStorage();
            // Submits a render state at the origin with a fresh pose stack into node storage
            // instead of drawing, so the vertices can be inspected.
            dispatcher.submit(renderer.createRenderState(copy, 0), null, 0, 0, 0, new PoseStack(), nodes);
            // Only the loaded copy's first geometry may have a vertex of this colour.
            assertEquals(upgraded, nodes.geometry.getFirst().vertices().stream().anyMatch(v -> v.color == -1587613));
        }
    }
}

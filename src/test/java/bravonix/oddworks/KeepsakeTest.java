/*
 * Covers what happens when a player dies: the items go into a grave block at the death spot, the
 * block answers only its owner, and when broken it becomes a single keepsake item that keeps both
 * the contents and the owner. Death drops held by the mod are also checked, both when graves are
 * turned off and when no free cell can be found around the death spot. The die helper puts 6
 * diamonds in slot 0 and deals 100 generic damage at SPOT, and respawn gives the owner back as a
 * new player object.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravonix.oddworks.platform.EntityData;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import java.util.List;

/** Jobs 71 (keepsake) and 77 (death drops). */
class KeepsakeTest extends ModTest {
    static final BlockPos SPOT = new BlockPos(0, 1, 0);

    static InteractionResult use(ServerPlayer who, BlockPos pos, ItemStack stack) {
        who.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit point is half a block above the centre of pos, which is the centre of its top
        // face. The player's own level is used.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).relative(Direction.UP, 0.5), Direction.UP, pos, false);
        return who.gameMode.useItemOn(who, who.level(), stack, InteractionHand.MAIN_HAND, hit);
    }

    static String key(List<Component> messages) {
        return ((MutableComponent) messages.getLast()).getKey();
    }

    /**
     * Finds item entities within 3 blocks of the cell.
     */
    List<ItemEntity> drops(BlockPos at) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(3));
    }

    /** The player dies with 6 diamonds at SPOT. */
    void die() {
        player.setPos(Vec3.atBottomCenterOf(SPOT));
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 6));
        // 100 damage is more than a fresh player's health, so the player dies at SPOT.
        player.hurtServer(level, level.damageSources().generic(), 100);
    }

    @Test
    void deathLeavesAKeepsakeTheOwnerRecovers() {
        die();
        assertTrue(level.getBlockState(SPOT).is(Content.GRAVE.get()));
        assertEquals("oddworks.grave.location", key(player.systemMessages));
        // All the items go into the grave, so no loose drops lie around it.
        assertTrue(drops(SPOT).isEmpty());
        ServerPlayer owner = server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        // The respawned owner opens the grave with an empty hand, takes all 6 diamonds, and the
        // grave is removed.
        assertEquals(InteractionResult.SUCCESS, use(owner, SPOT, ItemStack.EMPTY));
        assertEquals(6, owner.getInventory().countItem(Items.DIAMOND));
        assertTrue(level.getBlockState(SPOT).isAir());
    }

    @Test
    void strangersAreRefusedAndTheBrokenKeepsakeKeepsContentsAndOwner() {
        die();
        ServerPlayer stranger = Knot.join(server, "Stranger");
        use(stranger, SPOT, ItemStack.EMPTY);
        assertEquals("oddworks.grave.locked", key(stranger.overlayMessages));
        // The stranger can neither open nor break the grave, and gets no diamonds.
        assertFalse(stranger.gameMode.destroyBlock(SPOT));
        assertEquals(0, stranger.getInventory().countItem(Items.DIAMOND));

        ServerPlayer owner = server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED);
        assertTrue(owner.gameMode.destroyBlock(SPOT));
        ItemStack carried = drops(SPOT).getFirst().getItem();
        assertTrue(carried.is(Content.GRAVE.get().asItem()));
        // The broken grave drops as a keepsake item that stacks to 1.
        assertEquals(1, carried.getMaxStackSize());
        BlockPos other = new BlockPos(5, 0, 5);
        level.setBlock(other, Blocks.STONE.defaultBlockState(), 3);
        use(owner, other, carried);
        use(stranger, other.above(), ItemStack.EMPTY);
        // The stranger's second locked message shows the keepsake, placed again on the stone,
        // still belongs to the owner.
        assertEquals(2, stranger.overlayMessages.size());
        // A creative owner breaking it still gets the keepsake item with the diamonds.
        owner.setGameMode(GameType.CREATIVE);
        assertTrue(owner.gameMode.destroyBlock(other.above()));
        ItemStack again = drops(other).stream().map(ItemEntity::getItem).filter(s -> s.is(Content.GRAVE.get().asItem())).findFirst().orElseThrow();
        // The keepsake's container component still holds the stack of 6 diamonds.
        assertEquals(6, again.get(DataComponents.CONTAINER).copyOne().getCount());
    }

    @Test
    void deathDropsAreHeldBackAndHandedOn() {
        // 20 bricks are stored in the player's entity data under oddworksBricks.
        EntityData.of(player).putInt("oddworksBricks", 20);
        ServerConfig.GRAVES.set(false);
        try {
            die();
        } finally {
            // finally turns graves back on even if die() throws, so later tests see graves
            // enabled.
            ServerConfig.GRAVES.set(true);
        }
        // Without keepsakes the held drops spawn after the handlers: the diamonds and at most 16 bricks.
        assertEquals(List.of("6 diamond", "16 brick"), drops(SPOT).stream().map(e -> e.getItem().getCount() + " "
            + BuiltInRegistries.ITEM.getKey(e.getItem().getItem()).getPath()).toList());
        // Once the bricks are handed out, the counter is zeroed rather than removed, so the -1
        // default is not returned.
        assertEquals(0, EntityData.of(player).getIntOr("oddworksBricks", -1));

        // With no free cell around, the keepsake gives up and the drops fall as usual.
        ServerPlayer second = Knot.join(server, "Second");
        BlockPos far = new BlockPos(40, 1, 40);
        // Fills a 9 by 5 by 9 stone block from the death cell upward, the cell itself included, so
        // no free cell is left for a grave.
        for (BlockPos p : BlockPos.betweenClosed(far.offset(-4, 0, -4), far.offset(4, 4, 4)))
            level.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
        second.setPos(Vec3.atBottomCenterOf(far));
        second.getInventory().setItem(3, new ItemStack(Items.EMERALD, 2));
        second.hurtServer(level, level.damageSources().generic(), 100);
        assertEquals(2, drops(far).getFirst().getItem().getCount());
        // The 2 emeralds fall as a normal drop, and no grave location message is sent.
        assertTrue(second.systemMessages.isEmpty());
    }
}

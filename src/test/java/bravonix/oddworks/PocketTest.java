/*
 * Tests the pocket item, which holds one kind of item. pocketWith uses a pocket from hotbar slot 0
 * to open its menu and shift-clicks inventory slot 9's stack into it. held reads the stored stack
 * from the item's CONTAINER component, touch drops item entities at the origin, and inInventory
 * counts an item over the 36 main and hotbar slots. The tests cover pickups going to the pocket or
 * being voided, the filter outliving an empty pocket, placing blocks from it, menu clicks that
 * must not move the pocket or nest another one, and the screen's drawing.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Job 69: the void pocket, its menu and screen. */
class PocketTest extends ModTest {
    /** Menu slot 1 is inventory slot 9; menu slot 28 is hotbar slot 0, where the pocket is held. */
    private static final int INVENTORY_9 = 1, HOTBAR_0 = 28;

    /** Holds a pocket in hotbar slot 0 and fills it through its menu with what lies in slot 9. */
    private PocketMenu pocketWith(ItemStack pocket, ItemStack contents) {
        player.setItemInHand(InteractionHand.MAIN_HAND, pocket);
        player.getInventory().setItem(9, contents);
        // Using the pocket opens the PocketMenu on the server; a shift-click then moves the stack
        // from menu slot 1 into the pocket.
        player.gameMode.useItem(player, level, pocket, InteractionHand.MAIN_HAND);
        PocketMenu menu = assertInstanceOf(PocketMenu.class, player.containerMenu);
        if (!contents.isEmpty()) menu.clicked(INVENTORY_9, 0, ContainerInput.QUICK_MOVE, player);
        return menu;
    }

    private static ItemStack held(ItemStack pocket) {
        // Yields an empty stack when the pocket has no CONTAINER component yet.
        return pocket.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).copyOne();
    }

    private ItemEntity touch(Item item, int count) {
        // The entity spawns at the origin; a tick is needed before it is picked up.
        ItemEntity entity = new ItemEntity(level, 0, 0, 0, new ItemStack(item, count));
        level.addFreshEntity(entity);
        return entity;
    }

    private int inInventory(Item item) {
        int count = 0;
        // Slots 0 to 35 are the hotbar and main inventory only.
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item)) count += player.getInventory().getItem(i).getCount();
        return count;
    }

    @Test
    void pocketTakesMatchingPickupsBeforeTheInventoryAndVoidsTheRest() {
        ItemStack pocket = new ItemStack(Content.POCKET.get());
        pocketWith(pocket, new ItemStack(Items.STONE, 60));
        player.closeContainer();
        ItemEntity stone = touch(Items.STONE, 25);
        ItemEntity coal = touch(Items.COAL, 4);
        ticks(1);
        // The 25 stone top the pocket up from 60 to 64; the other 21 are voided, so none reach the
        // inventory.
        assertEquals(64, held(pocket).getCount());
        assertTrue(stone.isRemoved());
        assertEquals(0, inInventory(Items.STONE));
        // Coal does not match the pocket, so all 4 go to the inventory as a normal pickup.
        assertEquals(4, inInventory(Items.COAL));
        assertTrue(coal.isRemoved());
    }

    @Test
    void pocketKeepsItsFilterWhenEmptiedUntilSneakUse() {
        ItemStack pocket = new ItemStack(Content.POCKET.get());
        PocketMenu menu = pocketWith(pocket, new ItemStack(Items.STONE, 10));
        // Shift-clicking the pocket's slot moves all 10 stone back into the inventory.
        menu.clicked(0, 0, ContainerInput.QUICK_MOVE, player);
        player.closeContainer();
        assertTrue(held(pocket).isEmpty());
        assertEquals(10, inInventory(Items.STONE));
        // A stack that is not yet free to pick up, or is meant for someone else, is left alone.
        ItemEntity waiting = touch(Items.STONE, 5);
        waiting.setPickUpDelay(40);
        touch(Items.STONE, 5).setTarget(UUID.randomUUID());
        touch(Items.STONE, 3);
        ticks(1);
        // Only the 3 free stone are taken; the empty pocket still takes stone, so they skip the
        // inventory.
        assertEquals(3, held(pocket).getCount());
        assertEquals(10, inInventory(Items.STONE));

        player.setShiftKeyDown(true);
        player.gameMode.useItem(player, level, pocket, InteractionHand.MAIN_HAND);
        assertTrue(held(pocket).isEmpty());
        // Sneak-use empties the pocket into the inventory, 10 + 3 = 13, and clears its filter, so
        // the next 2 stone go to the inventory, giving 15.
        assertEquals(13, inInventory(Items.STONE));
        touch(Items.STONE, 2);
        ticks(1);
        assertEquals(15, inInventory(Items.STONE));
    }

    @Test
    void pocketPlacesItsBlockAndStaysInHand() {
        ItemStack pocket = new ItemStack(Content.POCKET.get());
        pocketWith(pocket, new ItemStack(Items.STONE, 3));
        player.closeContainer();
        level.setBlock(BlockPos.ZERO, Blocks.OAK_PLANKS.defaultBlockState(), 3);
        assertEquals(InteractionResult.SUCCESS, useOn(BlockPos.ZERO, Direction.UP, pocket));
        assertTrue(level.getBlockState(BlockPos.ZERO.above()).is(Blocks.STONE));
        // Placing stone on top of the planks uses one from the pocket, 3 - 1 = 2, and the same
        // stack object stays in hand.
        assertEquals(2, held(pocket).getCount());
        assertSame(pocket, player.getMainHandItem());

        ItemStack gems = new ItemStack(Content.POCKET.get());
        pocketWith(gems, new ItemStack(Items.DIAMOND, 3));
        player.closeContainer();
        // Diamonds are not a block, so the use passes and the count is unchanged.
        assertEquals(InteractionResult.PASS, useOn(BlockPos.ZERO, Direction.UP, gems));
        assertEquals(3, held(gems).getCount());
    }

    @Test
    void pocketMenuNeverMovesItsSourceNorNestsPockets() {
        ItemStack pocket = new ItemStack(Content.POCKET.get());
        PocketMenu menu = pocketWith(pocket, new ItemStack(Items.STONE, 64));
        // Creative mode makes CLONE a live click, so it is tested too.
        player.gameMode.changeGameModeForPlayer(net.minecraft.world.level.GameType.CREATIVE);
        for (ContainerInput input : new ContainerInput[] {ContainerInput.PICKUP, ContainerInput.QUICK_MOVE, ContainerInput.THROW, ContainerInput.CLONE})
            menu.clicked(HOTBAR_0, 0, input, player);
        // SWAP with button 0 exchanges a slot with hotbar slot 0, the held pocket, so both swaps
        // try to move the pocket.
        menu.clicked(INVENTORY_9, 0, ContainerInput.SWAP, player);
        menu.clicked(0, 0, ContainerInput.SWAP, player);
        assertSame(pocket, player.getMainHandItem());
        assertTrue(menu.getCarried().isEmpty());
        // The menu stays open and carries nothing after all these clicks.
        assertTrue(menu.stillValid(player));
        assertEquals(64, held(pocket).getCount());

        ItemStack other = new ItemStack(Content.POCKET.get());
        player.getInventory().setItem(10, other);
        // Menu slot 2 is inventory slot 10; shift-clicking another pocket leaves it in place
        // instead of storing it.
        menu.clicked(INVENTORY_9 + 1, 0, ContainerInput.QUICK_MOVE, player);
        assertSame(other, player.getInventory().getItem(10));
        // Replacing the held pocket closes the menu on the next tick.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ticks(1);
        // After one tick the player is back in the inventory menu.
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void pocketScreenDrawsItsPanelSlotsAndHint() {
        Minecraft client = Minecraft.getInstance();
        // Opens the screen on the client with window id 1 and no server-side pocket behind it.
        MenuScreens.create(Content.POCKET_MENU.get(), client, 1, Component.literal("Pocket"));
        PocketScreen screen = assertInstanceOf(PocketScreen.class, client.screen);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0F);
        // Border and panel, then four fills for each of the 37 slots on screen.
        assertEquals(2 + 4 * 37, graphics.fills.size());
        assertTrue(graphics.texts.stream().anyMatch(t -> t.component() != null && "Pocket".equals(t.text())));
        // The screen draws its title and a hint line.
        assertTrue(graphics.texts.stream().anyMatch(t -> t.text().equals("Holds one kind of item")));
        // Without a bound pocket the client copy ignores clicks.
        PocketMenu menu = screen.getMenu();
        menu.clicked(HOTBAR_0, 0, ContainerInput.PICKUP, client.player);
        // The click does nothing, so the carried stack stays empty.
        assertTrue(menu.getCarried().isEmpty());
    }
}

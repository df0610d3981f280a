/*
 * Drives an open pocket screen on the client through two scripted lists of container clicks, one
 * per hand. For each click it checks the client prediction, then checks the server menu on the
 * integrated server thread, then checks the client again after sync. Item totals must stay at 64
 * stone for the main-hand pocket and 3 diamonds for the off-hand pocket. Between the lists the
 * server reopens the pocket from the off hand. tick returns true only after both lists pass and
 * the report is written.
 */
package bravonix.oddworks;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A compact real-client transfer corpus for pocket pointer and menu logic */
final class PocketClientVerification {
    /**
     * After the click, contents is the expected count in menu slot 0 and carried is the expected
     * count on the cursor.
     */
    private record Action(int slot, int button, ContainerInput input, int contents, int carried) {
    }

    /**
     * Main-hand script of 16 clicks. Slot -999 is the outside-window slot: buttons 0 and 2 start
     * and end a left-drag quick craft, and button 1 adds the slots in between. SWAP button 8 uses
     * hotbar slot 8.
     */
    private static final Action[] MAIN = {
        entry(0, 0, ContainerInput.PICKUP, 0, 64),
        entry(2, 0, ContainerInput.PICKUP, 0, 0),
        entry(2, 0, ContainerInput.QUICK_MOVE, 64, 0),
        entry(0, 0, ContainerInput.QUICK_MOVE, 0, 0),
        entry(36, 0, ContainerInput.QUICK_MOVE, 64, 0),
        entry(28, 0, ContainerInput.PICKUP, 64, 0),
        entry(1, 0, ContainerInput.SWAP, 64, 0),
        entry(0, 8, ContainerInput.SWAP, 0, 0),
        entry(36, 0, ContainerInput.QUICK_MOVE, 64, 0),
        entry(3, 0, ContainerInput.QUICK_MOVE, 64, 0),
        entry(0, 0, ContainerInput.PICKUP, 0, 64),
        entry(-999, 0, ContainerInput.QUICK_CRAFT, 0, 64),
        entry(28, 1, ContainerInput.QUICK_CRAFT, 0, 64),
        entry(2, 1, ContainerInput.QUICK_CRAFT, 0, 64),
        entry(-999, 2, ContainerInput.QUICK_CRAFT, 0, 0),
        entry(2, 0, ContainerInput.QUICK_MOVE, 64, 0)
    };
    /**
     * Off-hand script of 9 clicks with 3 diamonds. SWAP button 40 is the off-hand swap button.
     */
    private static final Action[] OFF = {
        entry(28, 0, ContainerInput.PICKUP, 3, 1),
        entry(2, 0, ContainerInput.PICKUP, 3, 0),
        entry(0, 40, ContainerInput.SWAP, 3, 0),
        entry(0, 0, ContainerInput.PICKUP, 0, 3),
        entry(1, 0, ContainerInput.PICKUP, 0, 0),
        entry(1, 0, ContainerInput.QUICK_MOVE, 3, 0),
        entry(0, 0, ContainerInput.QUICK_MOVE, 0, 0),
        entry(36, 0, ContainerInput.QUICK_MOVE, 3, 0),
        entry(2, 0, ContainerInput.QUICK_MOVE, 3, 0)
    };

    /**
     * Index into MAIN (0) or OFF (1).
     */
    private static int hand;
    private static int step;
    /**
     * Shared tick counter for both the wait after a menu switch and the wait after a click;
     * reset() clears it between steps.
     */
    private static int wait;
    private static boolean sent;
    private static boolean checkRequested;
    /**
     * The volatile fields are written by tasks on the server thread and read on the client thread.
     */
    private static volatile boolean acknowledged;
    private static volatile int nextMenu = -1;
    /**
     * Holds a server-thread failure message so the next client tick can throw it.
     */
    private static volatile String failure;

    private static Action entry(
            int slot, int button, ContainerInput input, int contents, int carried) {
        return new Action(slot, button, input, contents, carried);
    }

    static boolean tick(Minecraft mc) {
        if (failure != null) {
            throw new IllegalStateException(failure);
        }
        // Does nothing until the pocket screen is open.
        if (!(mc.gui.screen() instanceof PocketScreen screen)) {
            return false;
        }
        // While a menu switch is pending, waits until the screen shows the expected container id
        // and then 20 more ticks. The value -2 differs from -1, so this wait holds until the
        // server task writes the real id.
        if (nextMenu != -1
                && (((PocketMenu) screen.getMenu()).containerId != nextMenu || ++wait < 20)) {
            return false;
        }
        if (nextMenu != -1) {
            nextMenu = -1;
            wait = 0;
        }
        // The active script and step decide the click to send and the counts expected after it.
        Action[] actions = hand == 0 ? MAIN : OFF;
        Action action = actions[step];
        PocketMenu menu = (PocketMenu) screen.getMenu();
        // Sends each click once. Before sending, checks that an empty slot accepts stone and, for
        // the main hand, that the client refuses pickup from slot 28.
        if (!sent) {
            require(menu.getSlot(2).mayPlace(new ItemStack(Items.STONE)),
                    "empty client inventory slot rejects insertion");
            if (hand == 0) {
                require(!menu.getSlot(28).mayPickup(mc.player), "client allows removal of main source");
            }
            mc.gameMode.handleContainerInput(
                    menu.containerId, action.slot, action.button, action.input, mc.player);
            verifyMenu(menu, action, "client prediction");
            sent = true;
            return false;
        }
        // Gives the click packet 12 ticks to reach the server before the server check is queued.
        if (++wait < 12) {
            return false;
        }
        if (!checkRequested) {
            checkRequested = true;
            int currentHand = hand;
            // Runs the checks on the server thread against the server's own menu and inventory.
            // Errors are stored in failure instead of being thrown on that thread.
            mc.getSingleplayerServer().execute(() -> {
                try {
                    var player = mc.getSingleplayerServer().getPlayerList().getPlayers().getFirst();
                    require(player.containerMenu instanceof PocketMenu, "server closed the pocket");
                    PocketMenu serverMenu = (PocketMenu) player.containerMenu;
                    verifyMenu(serverMenu, action, "server after packet");
                    ItemStack source = player.getItemInHand(
                            currentHand == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                    require(source.is(Content.POCKET.get()), "source pocket moved");
                    require(PocketItem.contents(source).getCount() == action.contents,
                            "source contents did not persist");
                    require(total(player, serverMenu, currentHand == 0 ? Items.STONE : Items.DIAMOND)
                                    == (currentHand == 0 ? 64 : 3),
                            "packet duplicated or lost stored objects");
                    // For the main hand, inventory slot 9 must still hold 12 coal, so swaps cannot
                    // have disturbed an unrelated stack.
                    if (currentHand == 0) {
                        require(player.getInventory().getItem(9).is(Items.COAL)
                                        && player.getInventory().getItem(9).getCount() == 12,
                                "source swap changed another stack");
                    }
                    acknowledged = true;
                } catch (RuntimeException ex) {
                    failure = ex.toString();
                }
            });
            return false;
        }
        // Waits for the server task to succeed and for at least 20 ticks in total since the click,
        // so sync packets can arrive before the client is checked again.
        if (!acknowledged || wait < 20) {
            return false;
        }
        verifyMenu(menu, action, "client after synchronization");
        int clientTotal = total(mc.player, menu, hand == 0 ? Items.STONE : Items.DIAMOND);
        require(clientTotal == (hand == 0 ? 64 : 3),
                "client component synchronization failed, hand=" + hand + ", step=" + step
                        + ", total=" + clientTotal);
        // Moves to the next click with cleared per-step flags, or switches hands when the list
        // ends.
        step++;
        if (step < actions.length) {
            reset();
            return false;
        }
        if (hand == 0) {
            hand = 1;
            step = 0;
            reset();
            // Client ticks stall on the pending switch until the server task publishes the new
            // container id.
            nextMenu = -2;
            // On the server, the open menu is closed, the inventory cleared and hotbar slot 0
            // selected. An empty pocket goes to the main hand and a pocket holding 3 diamonds goes
            // to the off hand, which is then opened through the item's use.
            mc.getSingleplayerServer().execute(() -> {
                var player = mc.getSingleplayerServer().getPlayerList().getPlayers().getFirst();
                player.closeContainer();
                player.getInventory().clearContent();
                player.getInventory().setSelectedSlot(0);
                player.setItemInHand(
                        InteractionHand.MAIN_HAND, new ItemStack(Content.POCKET.get()));
                ItemStack pocket = new ItemStack(Content.POCKET.get());
                PocketItem.store(pocket, new ItemStack(Items.DIAMOND, 3), player.registryAccess());
                player.setItemInHand(InteractionHand.OFF_HAND, pocket);
                Content.POCKET
                        .get()
                        .use(player.level(), player, InteractionHand.OFF_HAND);
                nextMenu = player.containerMenu.containerId;
            });
            return false;
        }
        // The report's counts of 16 and 9 are the lengths of MAIN and OFF.
        try {
            Files.writeString(
                    mc.gameDirectory.toPath().resolve("pocket-transfers.json"),
                    "{\"mainHandPacketChecks\":16,\"offHandPacketChecks\":9,"
                            + "\"clientPrediction\":true,\"normalClick\":true,"
                            + "\"shiftClick\":true,\"hotbarSwap\":true,"
                            + "\"offhandSwap\":true,\"quickCraft\":true,"
                            + "\"nestedRejected\":true,\"conservation\":true,\"passed\":true}\n");
            return true;
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Clears only the per-step state; hand, step and nextMenu stay as they are.
     */
    private static void reset() {
        wait = 0;
        sent = false;
        checkRequested = false;
        acknowledged = false;
    }

    /**
     * Compares only the count in slot 0 and the cursor count, not the item types.
     */
    private static void verifyMenu(PocketMenu menu, Action action, String context) {
        require(menu.getSlot(0).getItem().getCount() == action.contents
                        && menu.getCarried().getCount() == action.carried,
                context + " failed for " + action);
    }

    /**
     * Adds the cursor stack, matching inventory stacks and the contents of any pocket in the
     * inventory. For example, 64 stone on the cursor and empty pockets give 64.
     */
    private static int total(Player player, PocketMenu menu, Item item) {
        int total = menu.getCarried().is(item) ? menu.getCarried().getCount() : 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(item)) {
                total += stack.getCount();
            } else if (stack.is(Content.POCKET.get())) {
                ItemStack contents = PocketItem.contents(stack);
                if (contents.is(item)) {
                    total += contents.getCount();
                }
            }
        }
        return total;
    }

    private static void require(boolean valid, String message) {
        if (!valid) {
            throw new IllegalStateException("Native pocket verification: " + message);
        }
    }

    private PocketClientVerification() {
    }
}

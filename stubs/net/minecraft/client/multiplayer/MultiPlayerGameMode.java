// Stand-in for Minecraft's MultiPlayerGameMode: the in-process link to the server-side player's menu (host stand-in, see README).
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    private final Player serverPlayer;

    public MultiPlayerGameMode(Player serverPlayer) { this.serverPlayer = serverPlayer; }

    public net.minecraft.world.level.GameType getPlayerMode() { return ((net.minecraft.server.level.ServerPlayer) serverPlayer).gameMode.getGameModeForPlayer(); }

    /**
     * Runs the button on the server-side player's menu directly when the container ids match;
     * Minecraft sends a packet to the server.
     */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId == containerId && menu.clickMenuButton(serverPlayer, buttonId)) menu.broadcastChanges();
    }

    public void syncMenu(AbstractContainerMenu client) {
        serverPlayer.containerMenu.setSynchronizer(new ContainerSynchronizer() {
            @Override public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) { client.setItem(slot, 0, stack); }
            @Override public void sendDataChange(AbstractContainerMenu menu, int id, int value) { client.setData(id, value); }
        });
    }
}

/*
 * Draws the pocket menu's 176 by 152 background from flat color fills, a bevel for each visible
 * slot, and a hint line.
 */
package bravonix.oddworks;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class PocketScreen extends AbstractContainerScreen<PocketMenu> {
    public PocketScreen(PocketMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, 176, 152);
        // The inventory label sits at 56, just above the first inventory row at 68.
        inventoryLabelY = 56;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int x, int y, float partial) {
        super.extractBackground(g, x, y, partial);
        g.fill(leftPos, topPos, leftPos + 176, topPos + 152, 0xFF243642);
        g.fill(leftPos + 3, topPos + 3, leftPos + 173, topPos + 149, 0xFFD2DED5);
        for (Slot slot : menu.slots) {
            // Skips the offhand slot, which sits at negative coordinates.
            if (slot.x < 0 || slot.y < 0) continue;
            int sx = leftPos + slot.x, sy = topPos + slot.y;
            // Each slot gets an 18-pixel border, a 16-pixel well, and light strips along its
            // bottom and right edges.
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF43545A);
            g.fill(sx, sy, sx + 16, sy + 16, 0xFF8B9691);
            g.fill(sx, sy + 16, sx + 17, sy + 17, 0xFFF0F3E8);
            g.fill(sx + 16, sy, sx + 17, sy + 17, 0xFFF0F3E8);
        }
        // The hint lies between the pocket slot, which ends at 44, and the inventory label.
        g.text(font, Component.translatable("oddworks.pocket.hint"),
                leftPos + 9, topPos + 48, 0xFF30474C, false);
    }
}

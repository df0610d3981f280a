/*
 * Draws a container screen that paints a 32 by 32 height grid, stored on the menu's map stack, as
 * 4-pixel colored cells, with the center coordinates, scale factor and height range printed below
 * it. The grid is read again from the stack data on every background draw, so any data written
 * back to the stack appears on the next frame. The refresh button only sends button id 0 for this
 * menu to the server. Cell colors run from the lowest to the highest known height in the grid.
 */
package bravonix.oddworks;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class ReliefScreen extends AbstractContainerScreen<ReliefMenu> {
    public ReliefScreen(ReliefMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, 220, 208);
    }

    @Override protected void init() {
        super.init();
        // Id 0 goes to the menu's button handling on the server through the game mode; the screen
        // itself changes nothing when clicked.
        addRenderableWidget(Button.builder(Component.translatable("oddworks.map.refresh"),
                b -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0))
                .bounds(leftPos + 112, topPos + 180, 96, 20).build());
    }

    @Override protected void extractLabels(GuiGraphicsExtractor g, int x, int y) {
        g.text(font, title, 8, 6, 0xFF263A3D, false);
    }

    @Override public void extractBackground(GuiGraphicsExtractor g, int x, int y, float partial) {
        super.extractBackground(g, x, y, partial);
        g.fill(leftPos, topPos, leftPos + 220, topPos + 208, 0xFF23313D);
        g.fill(leftPos + 3, topPos + 3, leftPos + 217, topPos + 205, 0xFFD5E2DC);
        CompoundTag data = StackData.read(menu.map());
        // 32x32 height grid; Integer.MIN_VALUE marks unknown cells
        int[] values = data.getIntArray("heights").filter(v -> v.length == 1024).orElse(new int[1024]);
        // If every cell is unknown, min falls back to 0 here and max to 1 below.
        int min = Arrays.stream(values).filter(v -> v != Integer.MIN_VALUE).min().orElse(0);
        int max = Arrays.stream(values).filter(v -> v != Integer.MIN_VALUE).max().orElse(1);
        for (int row = 0; row < 32; row++) for (int col = 0; col < 32; col++) {
            int h=values[row*32+col];
            int color=h == Integer.MIN_VALUE ? 0xFF4A535B : heightColor(h, min, max);
            g.fill(leftPos + 46+col*4, topPos + 24+row*4, leftPos + 50+col*4, topPos + 28+row*4, color);
        }
        // Scale is clamped to 0..4 and shown as a power of two, so a stored scale of 3 prints ×8.
        g.text(font, Component.literal(data.getIntOr("centerX", 0)+", "+data.getIntOr("centerZ", 0)+"  ×"
                + (1 << Math.clamp(data.getIntOr("scale", 0), 0, 4))), leftPos + 36, topPos + 158, 0xFF263A3D, false);
        g.text(font, Component.translatable("oddworks.map.height", min, max), leftPos + 36, topPos + 169, 0xFF263A3D, false);
    }

    static int heightColor(int height, int min, int max) {
        // Math.max(1, ...) keeps a flat grid from dividing by zero. For example, min 60, max 100
        // and height 80 give a ratio of 0.5, which yields red 127, green 155 and blue 105.
        double ratio=Math.clamp((double)(height-min)/Math.max(1, max-min), 0, 1);
        int red=(int)(32+190*ratio), green=(int)(100+110*ratio), blue=(int)(126-42*ratio);
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }
}

/*
 * Draws the bottler's panel by hand: a frame, an experience gauge scaled to the fluid amount, the
 * amount in points, input and output labels, a status text that is wrapped to fit, and a frame
 * behind each slot.
 */
package bravonix.oddworks;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/** Shows the bottler menu and the piped experience reservoir. */
public final class BottlerScreen extends AbstractContainerScreen<BottlerMenu> {
    /** Creates a bottler screen. */
    public BottlerScreen(BottlerMenu menu, Inventory inventory, Component title) {
        // The panel is 176 by 194 pixels, and the inventory label sits at y=100.
        super(menu, inventory, title, 176, 194);
        inventoryLabelY = 100;
    }

    @Override
    public void extractBackground(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float partial
    ) {
        super.extractBackground(graphics, mouseX, mouseY, partial);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF23313D);
        graphics.fill(leftPos + 3, topPos + 3, leftPos + 173, topPos + 191, 0xFFD5E2DC);
        graphics.fill(leftPos + 73, topPos + 28, leftPos + 103, topPos + 57, 0xFF243A3D);
        // The gauge is up to 25 pixels high and grows upward from y=55. Multiplying before
        // dividing keeps the precision; a quarter-full tank gives 25/4, which is 6 pixels. Any
        // non-zero amount shows at least 1 pixel.
        graphics.fill(leftPos + 75, topPos + 55 - (menu.fluidAmount() == 0
            ? 0 : Math.max(1, 25 * menu.fluidAmount() / XpMachineEntity.CAPACITY)),
            leftPos + 101, topPos + 55, 0xFF63DC91);
        // Integer division turns fluid units into whole experience points.
        graphics.text(font, Component.literal(menu.fluidAmount() / XpPoints.MB_PER_POINT + " XP"), leftPos + 76, topPos + 60, 0xFF263A3D, false);
        graphics.text(font, Component.translatable("oddworks.bottler.input"), leftPos + 25, topPos + 22, 0xFF263A3D, false);
        graphics.text(font, Component.translatable("oddworks.bottler.output"), leftPos + 114, topPos + 22, 0xFF263A3D, false);
        var y = 75;
        // The status key is wrapped at 160 pixels, and each line is drawn 10 pixels below the one
        // before it.
        for (var line : font.split(Component.translatable("oddworks.machine.state." + menu.status()), 160)) {
            graphics.text(font, line, leftPos + 8, topPos + y, 0xFF263A3D, false);
            y += 10;
        }
        // Each slot frame is 18 pixels square and is drawn one pixel up and left of the slot's
        // 16-pixel item area.
        for (var slot : menu.slots)
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                Identifier.withDefaultNamespace("container/slot"),
                leftPos + slot.x - 1, topPos + slot.y - 1, 18, 18);
    }
}

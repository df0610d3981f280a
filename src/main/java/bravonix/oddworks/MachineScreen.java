/*
 * Draws the machine menu as flat coloured panels with text. It shows the slot labels for the
 * current kind, the wrapped status and one reading chosen by kind, all taken from the menu's
 * synced values.
 */
package bravonix.oddworks;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

public final class MachineScreen extends AbstractContainerScreen<MachineMenu> {
    public MachineScreen(MachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 204);
        // Places the inventory title just above the player slots, which the menu puts at y 122.
        inventoryLabelY = 110;
    }

    /**
     * Builds the key from the lowercase status name, e.g. NEED_MILK becomes
     * oddworks.machine.state.need_milk.
     */
    static Component status(MachineMenu menu) { return Component.translatable("oddworks.machine.state." + menu.status().name().toLowerCase(Locale.ROOT)); }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tick) {
        super.extractBackground(graphics, mouseX, mouseY, tick);
        graphics.fill(leftPos, topPos, leftPos + 176, topPos + 204, 0xFF23313D);
        // The light panel is inset 3 pixels, leaving the dark fill as a border.
        graphics.fill(leftPos + 3, topPos + 3, leftPos + 173, topPos + 201, 0xFFD5E2DC);
        graphics.text(font, Component.translatable("oddworks.machine.slots." + menu.kind().name().toLowerCase(Locale.ROOT)), this.leftPos + 8, this.topPos + 27, 0xFF263A3D, false);
        int line = 65;
        // Status text is wrapped to 160 pixels and stacked 10 pixels apart, starting at y 65.
        for (FormattedCharSequence text : font.split(status(menu), 160)) {
            graphics.text(font, text, this.leftPos + 8, this.topPos + line, 0xFF263A3D, false);
            line += 10;
        }
        Component detail = switch (menu.kind()) {
            // Liquid is shown against a fixed 16000 capacity.
            case COLLECTOR, REPAIR, RUNES -> Component.translatable("oddworks.machine.liquid", menu.value(2), 16000);
            // Speed arrives in tenths, e.g. 13 shows as 1.3.
            case DROPPER, CANNON -> Component.translatable("oddworks.workshop.speed", menu.value(3) / 10.0D);
            default -> Component.translatable("oddworks.machine.redstone." + (menu.value(4) == 1 ? "on" : "off"));
        };
        graphics.text(font, detail, this.leftPos + 8, this.topPos + 93, 0xFF426463, false);
        // Each slot gets an 18 by 18 frame one pixel up and left of its item position, covering
        // both machine and player slots.
        for (final var slot : menu.slots) graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("container/slot"), this.leftPos + slot.x - 1, this.topPos + slot.y - 1, 18, 18);
    }
}

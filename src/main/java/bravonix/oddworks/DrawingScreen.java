/*
 * Client screen for DrawingMenu that shows an 8 by 8 grid of buttons over the menu's 64-bit
 * pattern, plus clear, fill, rotate and prepare buttons. Every button sends only a numeric id
 * through handleInventoryButtonClick: 0 to 63 for cells, 64 to 66 for the three tools and 67 for
 * prepare, and the server side acts on it. Each tick the cell labels are refreshed from
 * menu.pattern() and prepare is enabled only when status() reports ready. The background shows the
 * status message and a frame under every slot.
 */
package bravonix.oddworks;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class DrawingScreen extends AbstractContainerScreen<DrawingMenu> {
    private final List<Button> cells = new ArrayList<>();
    private Button prepare;

    public DrawingScreen(DrawingMenu menu, Inventory inventory, Component title) {
        // 220 by 232 is the panel size, matching the fills drawn in extractBackground.
        super(menu, inventory, title, 220, 232);
        inventoryLabelX = 30;
        inventoryLabelY = 130;
    }

    @Override protected void init() {
        super.init();
        // init can run again, for example on resize, so the list is emptied first to keep exactly
        // 64 buttons whose index equals their bit.
        cells.clear();
        for (int i = 0; i < 64; i++) {
            int index = i;
            cells.add(addRenderableWidget(Button.builder(Component.literal("·"), b -> press(index))
                .bounds(leftPos + 110 + i % 8 * 12, topPos + 22 + i / 8 * 12, 12, 12).build()));
        }
        prepare = addRenderableWidget(Button.builder(Component.translatable("oddworks.pattern.prepare"), b -> press(67))
            .bounds(leftPos + 12, topPos + 76, 80, 20)
            .tooltip(Tooltip.create(Component.translatable("oddworks.pattern.prepare_help"))).build());
        for (int i = 0; i < 3; i++) {
            int button = 64 + i;
            addRenderableWidget(Button.builder(Component.literal(new String[] {"×", "■", "↻"}[i]), b -> press(button))
                .bounds(leftPos + 110 + i * 32, topPos + 120, 30, 16)
                .tooltip(Tooltip.create(Component.translatable("oddworks.pattern."
                    + new String[] {"clear", "fill", "rotate"}[i]))).build());
        }
    }

    private void press(int id) {
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    /**
     * Checks run in order: a full output slot wins, then a missing sheet in slot 0, then a pencil
     * anywhere in the inventory or infinite materials. The returned key is used both as a
     * translation suffix and for the ready test.
     */
    private String status() {
        if (!menu.getSlot(1).getItem().isEmpty()) return "output_full";
        if (menu.getSlot(0).getItem().isEmpty()) return "need_sheet";
        return minecraft.player.hasInfiniteMaterials()
            || IntStream.range(0, minecraft.player.getInventory().getContainerSize())
                .anyMatch(i -> minecraft.player.getInventory().getItem(i).is(Content.DRAFTING_PENCIL.get()))
            ? "ready" : "need_pencil";
    }

    @Override protected void containerTick() {
        long pattern = menu.pattern();
        for (int i = 0; i < cells.size(); i++)
            cells.get(i).setMessage(Component.literal((pattern & 1L << i) != 0L ? "■" : "·"));
        prepare.active = status().equals("ready");
    }

    @Override public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(leftPos, topPos, leftPos + 220, topPos + 232, 0xFF23313D);
        graphics.fill(leftPos + 3, topPos + 3, leftPos + 217, topPos + 229, 0xFFD5E2DC);
        graphics.text(font, Component.translatable("oddworks.pattern.input"),
            leftPos + 10, topPos + 24, 0xFF263A3D, false);
        int y = 100;
        // The status message wraps at 90 px and each line goes 10 px lower, starting at y 100.
        for (FormattedCharSequence line : font.split(Component.translatable("oddworks.pattern.state." + status()), 90)) {
            graphics.text(font, line, leftPos + 10, topPos + y, 0xFF263A3D, false);
            y += 10;
        }
        // Each frame is 18 px and sits one pixel up and left of the slot's 16 px item area.
        for (Slot slot : menu.slots) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace("container/slot"),
                leftPos + slot.x - 1, topPos + slot.y - 1, 18, 18);
        }
    }
}

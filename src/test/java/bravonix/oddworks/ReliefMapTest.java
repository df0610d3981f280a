/*
 * Tests relief maps: a blank map samples a 32×32 grid of surface heights around the player. Using
 * the filled map opens a server menu paired with a client screen that draws the grid. A menu
 * button resamples the level into both the held map and the screen's copy. Heights are read from
 * the map's stack data, stored row by row with z as the row and x as the column, each offset by 16
 * from the player.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

import java.util.stream.IntStream;

/** Job 57: relief maps sampled from the level, the relief view and its refresh button. */
class ReliefMapTest extends ModTest {
    /**
     * Fails the test if the map has no height array yet.
     */
    static int[] heights(ItemStack map) { return StackData.read(map).getIntArray("heights").orElseThrow(); }

    /**
     * Places the stack in the main hand first, because `useItem` acts on the stack in that hand.
     */
    void use(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    @Test
    void blankMapSamplesSurfaceHeightsAroundThePlayer() {
        for (int y = 0; y < 5; y++) level.setBlock(new BlockPos(3, y, 2), Blocks.STONE.defaultBlockState(), 3);
        // Marking chunk (-1, -1) unloaded lets the test check how cells with no loaded terrain are
        // stored.
        level.unloadedChunks.add(ChunkPos.asLong(-1, -1));
        ItemStack blanks = new ItemStack(Content.EMPTY_MAP.get(), 2);
        // From a stack of two blanks, one is used up and the filled map goes to the inventory, not
        // the hand.
        use(blanks);
        assertEquals(1, blanks.getCount());
        // Searches the 36 main inventory slots for the new relief map.
        ItemStack map = IntStream.range(0, 36).mapToObj(player.getInventory()::getItem)
            .filter(s -> s.is(Content.HEIGHT_MAP.get())).findFirst().orElseThrow();
        int[] heights = heights(map);
        // 1024 = 32 × 32 cells.
        assertEquals(1024, heights.length);
        // Row z + 16, column x + 16 around the player at the origin; the stone top is at y 4.
        assertEquals(4, heights[18 * 32 + 19]);
        // At the origin nothing was placed, and the expected value is one below the level's lowest
        // y.
        assertEquals(level.getMinY() - 1, heights[16 * 32 + 16]);
        // Index 0 is x −16, z −16, which lies in the unloaded chunk and is stored as
        // `Integer.MIN_VALUE`.
        assertEquals(Integer.MIN_VALUE, heights[0]);
        assertEquals("minecraft:overworld", StackData.read(map).getStringOr("dimension", ""));
    }

    @Test
    void reliefMapOpensTheViewWhoseRefreshResamples() {
        // Stone at (1, 2, 1) lands at row 17, column 17, so index 17 × 32 + 17 should read 2.
        level.setBlock(new BlockPos(1, 2, 1), Blocks.STONE.defaultBlockState(), 3);
        use(new ItemStack(Content.EMPTY_MAP.get()));
        ItemStack map = player.getMainHandItem();
        // Using the filled map a second time opens the relief view instead of sampling again.
        use(map);
        ReliefMenu server = assertInstanceOf(ReliefMenu.class, player.containerMenu);
        Minecraft client = Minecraft.getInstance();
        ReliefScreen screen = assertInstanceOf(ReliefScreen.class, client.screen);
        assertEquals(2, heights(screen.getMenu().map())[17 * 32 + 17]);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        // Exactly one cell is filled with the colour for height 2, the single raised block.
        assertEquals(1, graphics.fills.stream().filter(f -> f.color() == ReliefScreen.heightColor(2, -65, 2)).count());
        // The caption shows the sampled coordinates and the scale ×1.
        assertTrue(graphics.texts.stream().anyMatch(t -> t.text().equals("0, 0  ×1")));
        level.setBlock(new BlockPos(1, 7, 1), Blocks.STONE.defaultBlockState(), 3);
        // Button 1 is not a refresh, so the server refuses it.
        assertFalse(server.clickMenuButton(player, 1));
        // The client sends button 0, the refresh, which resamples the new stone top at y 7 into
        // both the held map and the menu's map.
        client.gameMode.handleInventoryButtonClick(server.containerId, 0);
        assertEquals(7, heights(map)[17 * 32 + 17]);
        assertEquals(7, heights(screen.getMenu().map())[17 * 32 + 17]);
        // Moving the map out of the hand closes the view to refreshes.
        player.setItemInHand(InteractionHand.MAIN_HAND, map.copy());
        assertFalse(server.clickMenuButton(player, 0));
    }
}

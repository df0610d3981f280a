package bravonix.oddworks;

import net.fabricmc.loader.impl.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;

/**
 * Each test gets a fresh server from the stand-in's loader (the mod is loaded once per run) and one
 * player who joined it with the client.
 */
abstract class ModTest {
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeEach
    void start() {
        // Each test gets a new server, so no blocks, entities or players carry over between tests.
        server = Knot.startServer();
        level = server.overworld();
        player = Knot.join(server, "Tester");
    }

    /** The player uses the stack in the main hand on a face of the block, as the host does. */
    protected InteractionResult useOn(BlockPos pos, Direction face, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit point is the centre of the chosen face: the block centre moved half a block
        // toward that face.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos).relative(face, 0.5), face, pos, false);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, hit);
    }

    /** Runs server and client ticks. */
    protected void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // The server ticks before the client each time, so client menus and screens see the
            // state synced in that same tick.
            server.tick();
            Minecraft.getInstance().tick();
        }
    }
}

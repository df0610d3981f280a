/*
 * Drives a client through a network verification run, acting only when the oddworks.networkClient
 * property names this client. On each client tick it first connects from the title screen. It then
 * reads the current stage number from phase.txt in the NetworkVerification evidence directory, and
 * presses keys or clicks blocks for that stage. Static fields carry state between ticks. Stage 7
 * takes a screenshot, writes a result JSON and stops the client.
 */
package bravonix.oddworks;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

// Scripted client for network verification runs; follows the stage written to phase.txt.
@EventBusSubscriber(modid = "oddworks", value = Dist.CLIENT)
public final class NetworkClientVerification {
    /**
     * Set once connecting has started, so the title screen never triggers a second connection.
     */
    private static boolean connecting;
    /**
     * True after the current stage's single click; cleared on each stage change.
     */
    private static boolean clicked;
    /**
     * Keeps stage 7 to one screenshot even though the tick handler keeps running.
     */
    private static boolean capture;
    /**
     * Starts at -1 so the first stage read counts as a change.
     */
    private static int last = -1;
    /**
     * Ticks since the last stage change; every delay threshold below is measured against it.
     */
    private static int since;
    private static int ticks;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        String name = System.getProperty("oddworks.networkClient", "");
        if (name.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        since++;
        // The total tick limit of 12000 is about ten minutes at 20 ticks per second, and the error
        // names the last stage seen.
        if (++ticks > 12_000) throw new IllegalStateException("Network client timeout " + last);

        if (!connecting && mc.gui.screen() instanceof TitleScreen) {
            connecting = true;
            String address = System.getProperty("oddworks.networkAddress", "127.0.0.1:25574");
            ConnectScreen.startConnecting(mc.gui.screen(), mc, ServerAddress.parseString(address),
                    new ServerData("Oddworks verification", address, ServerData.Type.OTHER), false, null);
        }
        // Stage actions need a connected player and game mode, so nothing runs until both exist.
        if (mc.player == null || mc.gameMode == null) return;

        int stage;
        // Any read or parse failure, such as the file not existing yet, skips this tick and
        // retries on the next.
        try {
            stage = Integer.parseInt(Files.readString(NetworkVerification.evidence().resolve("phase.txt")).strip());
        } catch (Exception ignored) {
            return;
        }
        // A new stage restarts the delay, allows one new click, closes any open screen, and
        // releases jump and sneak held for the previous stage.
        if (stage != last) {
            last = stage;
            since = 0;
            clicked = false;
            mc.gui.setScreen(null);
            mc.options.keyJump.setDown(false);
            mc.options.keyShift.setDown(false);
        }

        if (stage == 1 && since > 30 && mc.player.getY() < 75) mc.options.keyJump.setDown(true);
        if (stage == 2 && since > 25) mc.options.keyShift.setDown(true);
        if (stage == 3) {
            mc.options.keyShift.setDown(true);
            // Clicks wait more than 35 ticks into their stage, and the two clients aim at
            // different blocks; stages 4 and 6 act only for OddworksA.
            if (since > 35 && !clicked) click(mc, name.equals("OddworksA") ? NetworkVerification.SOURCE : NetworkVerification.GRAVE, Direction.UP);
        }
        if (stage == 4 && name.equals("OddworksA") && since > 35 && !clicked)
            click(mc, NetworkVerification.DESTINATION, Direction.UP);
        if (stage == 5 && since > 35 && !clicked)
            click(mc, name.equals("OddworksA") ? NetworkVerification.ART : NetworkVerification.GRAVE, Direction.SOUTH);
        if (stage == 6 && name.equals("OddworksA") && since > 35 && !clicked)
            click(mc, NetworkVerification.GRAVE, Direction.SOUTH);
        if (stage == 7 && since > 30 && !capture) {
            capture = true;
            // The client stops only inside the screenshot callback, after the result JSON has been
            // written.
            Screenshot.grab(mc.gameDirectory, name + "-network.png", mc.gameRenderer.mainRenderTarget(), 1,
                    message -> {
                        NetworkVerification.write(name + "-client.json",
                                "{\"name\":\"" + name + "\",\"nativeClient\":true,\"passed\":true}\n");
                        mc.execute(mc::stop);
                    });
        }
    }

    /**
     * Setting clicked first keeps the caller to one click per stage; the hit point is the block
     * centre moved half a block along the face normal, so UP gives the centre of the top face.
     */
    private static void click(Minecraft mc, BlockPos pos, Direction side) {
        clicked = true;
        mc.gameMode.useItemOn(mc.player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(side.getUnitVec3i()).scale(0.5)),
                        side, pos, false));
    }

    private NetworkClientVerification() {
    }
}

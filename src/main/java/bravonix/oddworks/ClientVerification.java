/*
 * Drives a scripted end-to-end client check as a state machine advanced once per client tick, only
 * when the oddworks.clientVerification system property is true. Each stage waits for a condition
 * and a minimum number of ticks, then changes `stage`, resets `sinceStage`, and often queues world
 * setup on the integrated server thread with execute. Static flags carry state between ticks and
 * between threads: the server task sets `ready`, and screenshot callbacks set `screenshotSaved`.
 * The run checks menu syncing, saves a screenshot per feature, writes a JSON summary and stops the
 * game, or throws IllegalStateException on any failed check or after 3600 ticks.
 */
package bravonix.oddworks;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Scripted client test, enabled with the system property {@code oddworks.clientVerification}.
 * Walks a fresh world through each feature stage by stage and saves a screenshot per stage.
 */
@EventBusSubscriber(modid = "oddworks", value = Dist.CLIENT)
public final class ClientVerification {
    /**
     * `stage` selects the active branch, `ticks` counts every tick of the run for the global
     * timeout, and `sinceStage` counts ticks since the last transition so each stage can wait for
     * rendering or syncing to settle.
     */
    private static int stage, ticks, sinceStage;
    /**
     * Volatile because they are written off the client tick: `ready` from the server-thread setup
     * task and `screenshotSaved` from the screenshot callback.
     */
    private static volatile boolean ready, screenshotSaved;
    /**
     * Per-stage latches so a screenshot request or a menu button packet is sent only once while a
     * stage repeats over several ticks; next() clears them.
     */
    private static boolean captureRequested, buttonSent;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Read on every tick, so without the property the handler returns before touching any
        // state and the timeout never runs.
        if (!Boolean.getBoolean("oddworks.clientVerification")) return;
        Minecraft mc = Minecraft.getInstance();
        // The pre-increment counts this tick before comparing, so the 3601st tick throws and the
        // message names the stage that stalled.
        if (++ticks > 3600) throw new IllegalStateException("Oddworks verification timed out at stage " + stage);
        sinceStage++;
        // Stage 0 waits for the title screen so the game has finished loading before a world is
        // created; the random UUID keeps each run in a fresh save folder.
        if (stage == 0 && mc.gui.screen() instanceof TitleScreen) {
            stage = 1;
            sinceStage = 0;
            mc.createWorldOpenFlows().createFreshLevel("oddworks-verification-" + UUID.randomUUID(), new LevelSettings(
                    "Oddworks verification", GameType.SURVIVAL, LevelSettings.DifficultySettings.DEFAULT, true,
                    WorldDataConfiguration.DEFAULT), new WorldOptions(1701, false, false),
                    WorldPresets::createTestWorldDimensions, mc.gui.screen());
        } else if (stage == 1 && mc.player != null && mc.getSingleplayerServer() != null && sinceStage > 60) {
            // The transition happens before the setup task runs, so this branch cannot queue the
            // task twice; stage 2 then waits on `ready` instead.
            stage = 2;
            sinceStage = 0;
            // Clears any screen left open so later key presses and camera moves reach the player.
            mc.gui.setScreen(null);
            mc.getSingleplayerServer().execute(() -> {
                IntegratedServer server = mc.getSingleplayerServer();
                ServerLevel level = server.overworld();
                // Lays a 50 by 46 stone floor at y 70 and clears y 71 to 82 above it, giving a
                // flat empty test area.
                for (int x = -5; x <= 44; x++) for (int z = -5; z <= 40; z++) {
                    level.setBlock(new BlockPos(x, 70, z), Blocks.STONE.defaultBlockState(), 3);
                    for (int y = 71; y <= 82; y++) level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), 3);
                }
                // The two lifts stacked at x 0, z 0 form the jump and crouch route used by stages
                // 2 to 5.
                level.setBlock(new BlockPos(0, 70, 0), Content.LIFTS.get("cyan_lift").get().defaultBlockState(), 3);
                level.setBlock(new BlockPos(0, 78, 0), Content.LIFTS.get("cyan_compass_lift").get()
                        .defaultBlockState(), 3);
                int index = 0;
                for (var lift : Content.LIFTS.values()) {
                    // Eight lifts per row, two blocks apart: index 9 goes to x 3 + 1*2 = 5, z 3 +
                    // 1*2 = 5.
                    level.setBlock(new BlockPos(3 + index % 8 * 2, 70,
                            3 + index / 8 * 2), lift.get().defaultBlockState(), 3);
                    index++;
                }
                // Machines sit three blocks apart on z 11 starting at x 3, so only the first one,
                // at x 3, receives the 400 points on the next line.
                int machineIndex = 0;
                for (var machine : Content.MACHINES.values())
                    level.setBlock(new BlockPos(3 + machineIndex++ * 3, 71, 11),
                            machine.get().defaultBlockState(), 3);
                ((XpMachineEntity) level.getBlockEntity(new BlockPos(3, 71, 11))).acceptPoints(400);
                int utilityIndex = 0;
                for (var utility : Content.UTILITIES.values())
                    level.setBlock(new BlockPos(3 + utilityIndex++ * 3, 71, 13),
                            utility.get().defaultBlockState(), 3);
                // Only the first listed player is used, which in this single-player world is the
                // local player.
                ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
                player.teleportTo(level, .5, 71, .5, Set.of(), 0, 0, false);
                // Set last, once the task has placed every block, so stage 2 cannot start before
                // setup is done.
                ready = true;
            });
        } else if (stage == 2 && ready && mc.player != null && Math.abs(mc.player.getY() - 71) < .01 && sinceStage > 40) {
            // Stage 2 waits until the player stands on the floor, within 0.01 of y 71, then holds
            // jump to ride the lift upward.
            mc.options.keyJump.setDown(true);
            stage = 3;
            sinceStage = 0;
        } else if (stage == 3 && mc.player != null && mc.player.getY() > 78.8) {
            // Jump is released once the player is above 78.8, the height of the upper lift; stage
            // 4 then pauses 30 ticks before holding crouch.
            mc.options.keyJump.setDown(false);
            stage = 4;
            sinceStage = 0;
        } else if (stage == 4 && mc.player != null && sinceStage > 30) {
            mc.options.keyShift.setDown(true);
            stage = 5;
            sinceStage = 0;
        } else if (stage == 5 && mc.player != null && Math.abs(mc.player.getY() - 71) < .01) {
            // Reaching y 71 again means crouching brought the player back down, so the key is
            // released and the player is moved into flying creative for the overview shot.
            mc.options.keyShift.setDown(false);
            stage = 6;
            sinceStage = 0;
            mc.getSingleplayerServer().execute(() -> {
                IntegratedServer server = mc.getSingleplayerServer();
                ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
                player.setGameMode(GameType.CREATIVE);
                player.getAbilities().flying = true;
                player.onUpdateAbilities();
                player.teleportTo(server.overworld(), 10, 77, 16, Set.of(), 180, 40, false);
            });
        } else if (stage == 6 && sinceStage > 50 && mc.player != null) {
            // Yaw and pitch are set again on every tick of this stage so client input cannot move
            // the camera before the screenshot.
            mc.mouseHandler.releaseMouse();
            mc.player.setYRot(180);
            mc.player.setXRot(40);
            // The capture waits 80 ticks and the stage needs 100 ticks plus a saved file, giving
            // the view time to render before and after the grab.
            if (!captureRequested && sinceStage > 80) {
                captureRequested = true;
                Screenshot.grab(mc.gameDirectory, "lift-client-verification.png", mc.gameRenderer.mainRenderTarget(),
                        1, message -> screenshotSaved = true);
            }
            if (!screenshotSaved || sinceStage < 100) return;
            stage = 7;
            sinceStage = 0;
            captureRequested = false;
            screenshotSaved = false;
            mc.getSingleplayerServer().execute(() -> {
                IntegratedServer server = mc.getSingleplayerServer();
                ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
                // The block at x 12, z 11 is the fourth machine (3 + 3*3); its seven points make
                // the bottler menu opened on the next lines show a known fluid amount.
                XpMachineEntity machine = (XpMachineEntity) server.overworld().getBlockEntity(new BlockPos(12, 71, 11));
                machine.acceptPoints(7);
                player.teleportTo(server.overworld(), 12.5, 71, 14.5, Set.of(), 180, 0, false);
                player.openMenu(machine);
            });
        } else if (stage == 7 && mc.gui.screen() instanceof BottlerScreen screen && sinceStage > 40) {
            // The client-side menu must report exactly 140 fluid, otherwise the server value did
            // not reach the client.
            if (screen.getMenu().fluidAmount() != 140) throw new IllegalStateException("Bottler fluid synchronization failed");
            if (!captureRequested) {
                captureRequested = true;
                Screenshot.grab(mc.gameDirectory, "bottler-client-verification.png", mc.gameRenderer.mainRenderTarget(),
                        1, message -> screenshotSaved = true);
            }
            if (!screenshotSaved || sinceStage < 60) return;
            // The manual is used on the server with the item held in the main hand;
            // broadcastChanges pushes the new item to the client first.
            mc.getSingleplayerServer().execute(() -> {
                IntegratedServer server = mc.getSingleplayerServer();
                ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
                player.closeContainer();
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Content.FIELD_MANUAL.get()));
                player.inventoryMenu.broadcastChanges();
                Content.FIELD_MANUAL.get().use(server.overworld(), player, InteractionHand.MAIN_HAND);
            });
            // This branch resets stage state inline instead of through next(), which also leaves
            // `buttonSent` unchanged.
            stage = 8;
            sinceStage = 0;
            captureRequested = false;
            screenshotSaved = false;
        } else if (stage == 8 && mc.gui.screen() instanceof BookViewScreen && sinceStage > 20) {
            // Runs on every tick of the stage until the screenshot is saved, so a page overflow
            // fails the run as soon as the book is open.
            checkManualPages(mc);
            if (!captureRequested) {
                captureRequested = true;
                Screenshot.grab(mc.gameDirectory, "manual-client-verification.png", mc.gameRenderer.mainRenderTarget(),
                        1, message -> screenshotSaved = true);
            }
            if (!screenshotSaved || sinceStage < 40) return;
            next(9);
            mc.gui.setScreen(null);
            mc.getSingleplayerServer().execute(() -> prepareCatalog(mc));
        } else if (stage == 9 && sinceStage > 80) {
            // From stage 9 on, capture() and next() hold the screenshot and reset logic; capture
            // returning false makes the stage repeat next tick.
            if (!capture(mc, "catalog-client-verification.png")) return;
            next(10);
            mc.getSingleplayerServer().execute(() -> camera(mc, 32, 79, 20, 180, 35));
        } else if (stage == 10 && sinceStage > 60) {
            if (!capture(mc, "relics-client-verification.png")) return;
            next(11);
            mc.getSingleplayerServer().execute(() -> {
                IntegratedServer server = mc.getSingleplayerServer();
                ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
                BlockPos pos = new BlockPos(2, 71, 18);
                // The pattern is written straight into the server block entity so stage 11 can
                // check that all 64 bits arrive in the client menu.
                server.overworld().setBlock(pos, Content.SURFACES.get("pattern_desk").get().defaultBlockState(), 3);
                SurfaceEntity table = (SurfaceEntity) server.overworld().getBlockEntity(pos);
                table.pattern = 0xfedc_ba98_7654_3210L;
                player.teleportTo(server.overworld(), 2.5, 71, 16.5, Set.of(), 0, 0, false);
                player.openMenu(table);
            });
        } else if (stage == 11 && mc.gui.screen() instanceof DrawingScreen drawing && sinceStage > 40) {
            long expected = 0xfedc_ba98_7654_3210L;
            if (!buttonSent) {
                // The first pass checks the synced value, sends the button click and restarts
                // `sinceStage`, so the second check comes at least 40 ticks later.
                if (drawing.getMenu().pattern() != expected) throw new IllegalStateException("64-bit pattern synchronization failed");
                // Button 63 toggles the highest pattern bit
                mc.gameMode.handleInventoryButtonClick(drawing.getMenu().containerId, 63);
                buttonSent = true;
                sinceStage = 0;
                return;
            }
            // Flipping bit 63 turns the pattern into its value XOR 0x8000_0000_0000_0000, so a
            // mismatch means the button packet did not reach the server or its result did not sync
            // back.
            if (drawing.getMenu().pattern() != (expected ^ 0x8000_0000_0000_0000L)) {
                throw new IllegalStateException("Native stencil button packet failed");
            }
            if (!capture(mc, "drawing-client-verification.png")) return;
            next(12);
            mc.getSingleplayerServer().execute(() -> {
                IntegratedServer server = mc.getSingleplayerServer();
                ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
                player.closeContainer();
                ItemStack map = new ItemStack(Content.HEIGHT_MAP.get());
                // The map is sampled around the player's position before it is used, so the relief
                // menu has height data to send.
                MapGadgetItem.sample(server.overworld(), player.blockPosition(), map, 1);
                player.setItemInHand(InteractionHand.MAIN_HAND, map);
                Content.HEIGHT_MAP.get().use(server.overworld(), player, InteractionHand.MAIN_HAND);
            });
        } else if (stage == 12 && mc.gui.screen() instanceof ReliefScreen relief && sinceStage > 40) {
            // The synced map stack must carry a heights array of exactly 1024 entries; a missing
            // array throws from orElseThrow instead.
            if (StackData.read(relief.getMenu().map()).getIntArray("heights").orElseThrow().length != 1024) {
                throw new IllegalStateException("Native relief map synchronization failed");
            }
            if (!capture(mc, "relief-client-verification.png")) return;
            next(13);
            mc.getSingleplayerServer().execute(() -> {
                IntegratedServer server = mc.getSingleplayerServer();
                ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
                player.closeContainer();
                player.setGameMode(GameType.SURVIVAL);
                // The inventory is cleared and filled with known items (coal in slot 9, an empty
                // pocket in slot 11) so the pocket tests that follow start from a fixed layout.
                player.getInventory().clearContent();
                player.getInventory().setSelectedSlot(0);
                player.getInventory().setItem(9, new ItemStack(Items.COAL, 12));
                player.getInventory().setItem(11, new ItemStack(Content.POCKET.get()));
                ItemStack pocket = new ItemStack(Content.POCKET.get());
                // The pocket in hand holds 64 stone, which stage 13 expects to see in slot 0 of
                // the opened pocket menu.
                PocketItem.store(pocket, new ItemStack(Items.STONE, 64), server.registryAccess());
                player.setItemInHand(InteractionHand.MAIN_HAND, pocket);
                Content.POCKET.get().use(server.overworld(), player, InteractionHand.MAIN_HAND);
            });
        } else if (stage == 13 && mc.gui.screen() instanceof PocketScreen pocket && sinceStage > 40) {
            if (pocket.getMenu().getSlot(0).getItem().getCount() != 64) {
                throw new IllegalStateException("Native pocket inventory synchronization failed");
            }
            if (!capture(mc, "pocket-client-verification.png")) return;
            next(14);
        } else if (stage == 14 && PocketClientVerification.tick(mc)) {
            next(15);
            mc.player.closeContainer();
            mc.getSingleplayerServer().execute(() -> mc.getSingleplayerServer().getPlayerList().getPlayers()
                    .getFirst().setGameMode(GameType.CREATIVE));
        } else if (stage == 15 && sinceStage > 30 && CatalogueClientVerification.tick(mc)) {
            next(16);
        } else if (stage == 16 && PolishClientVerification.tick(mc)) try {
            // Written only after every stage has passed; all fields are literals except the two
            // mod-loaded flags, which are read from the mod list.
            Files.writeString(mc.gameDirectory.toPath().resolve("client-verification.json"),
                    "{\"minecraft\":\"26.3\",\"neoforge\":\"26.3.0.57-beta\",\"nativeJump\":true,"
                    + "\"nativeCrouch\":true,\"bottlerMenuSync\":true,\"nativeManualOpen\":true,"
                    + "\"manualPages\":21,\"catalogModels\":true,\"all44RelicModels\":true,"
                    + "\"drawingMenu64Bits\":true,\"drawingButtonPacket\":true,\"reliefMenuSync\":true,"
                    + "\"pocketMenuSync\":true,\"pocketNativeTransfers\":true,"
                    + "\"creativeCategories\":7,\"translatedHelp\":true,"
                    + "\"avaruneLoaded\":" + ModList.get().isLoaded("avarune")
                    + ",\"scriptoriumLoaded\":" + ModList.get().isLoaded("scriptorium") + ",\"passed\":true}\n");
            mc.stop();
            // Stage 17 matches no branch, so ticks still arriving while the game shuts down do
            // nothing.
            stage = 17;
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Fails if any manual page, English or Spanish, wraps to more than 14 lines at a width of 114.
     */
    private static void checkManualPages(Minecraft mc) {
        for (var page : FieldManual.contents().pages()) {
            if (mc.font.split(page.raw(), 114).size() > 14) {
                throw new IllegalStateException("Manual page overflows native book");
            }
        }
        // The Spanish language file is read directly from resources so its pages are measured even
        // though the game is not running in Spanish.
        try (var reader = mc.getResourceManager().getResource(Oddworks.id("lang/es_es.json"))
                .orElseThrow().openAsReader()) {
            var spanish = JsonParser.parseReader(reader).getAsJsonObject();
            // Page keys oddworks.book.0 through oddworks.book.20 match the 21 pages reported in
            // the summary JSON.
            for (int index = 0; index < 21; index++) {
                if (mc.font.split(Component.literal(
                        spanish.get("oddworks.book." + index).getAsString()), 114).size() > 14)
                    throw new IllegalStateException("Spanish manual page overflow: " + index);
            }
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Starts a stage with a fresh tick count and clears every per-stage latch, so the next stage
     * can request its own screenshot and button packet.
     */
    private static void next(int value) {
        stage = value;
        sinceStage = 0;
        captureRequested = false;
        screenshotSaved = false;
        buttonSent = false;
    }

    /**
     * Frees the mouse so the cursor does not hold the view, requests the grab only once, and
     * returns true only after the callback has marked the file saved.
     */
    private static boolean capture(Minecraft mc, String file) {
        mc.mouseHandler.releaseMouse();
        if (!captureRequested) {
            captureRequested = true;
            Screenshot.grab(mc.gameDirectory, file, mc.gameRenderer.mainRenderTarget(), 1, message -> screenshotSaved = true);
        }
        return screenshotSaved;
    }

    /**
     * Runs on the server thread; turning on flying keeps the player from falling away from the
     * teleport position before the screenshot.
     */
    private static void camera(Minecraft mc, double x, double y, double z, float yaw, float pitch) {
        IntegratedServer server = mc.getSingleplayerServer();
        ServerPlayer p = server.getPlayerList().getPlayers().getFirst();
        p.getAbilities().flying = true;
        p.onUpdateAbilities();
        p.teleportTo(server.overworld(), x, y, z, Set.of(), yaw, pitch, false);
    }

    /**
     * Sets up the catalog scene: every registered block except lifts, relics, bedrolls, stage
     * blocks and the inscribed surface, then all relics and one companion per kind, with the
     * overseer goggles worn.
     */
    private static void prepareCatalog(Minecraft mc) {
        IntegratedServer server = mc.getSingleplayerServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.HEAD,
                new ItemStack(Content.GLASSES.get("overseer_goggles").get()));
        int index = 0;
        for (var entry : Content.BLOCKS.getEntries()) {
            Block block = entry.get();
            if (block instanceof LiftBlock || block instanceof RelicBlock
                    || block instanceof BedrollBlock || block instanceof StageBlock
                    || block == Content.SURFACES.get("inscribed_surface").get()) continue;
            // Nine blocks per row, two apart, starting at z 20: index 10 goes to x 1*2 = 2, z 20 +
            // 1*2 = 22.
            BlockPos pos = new BlockPos(index % 9 * 2, 71, 20 + index / 9 * 2);
            level.setBlock(pos, block.defaultBlockState(), 3);
            // Machines get 300 points and surfaces get content so their models show a filled state
            // instead of an empty one.
            if (level.getBlockEntity(pos) instanceof XpMachineEntity xp) xp.acceptPoints(300);
            if (level.getBlockEntity(pos) instanceof SurfaceEntity art) {
                // Canvas and glass surfaces have every pixel filled with one color; projectors get
                // a freshly sampled height map in slot 0.
                if (art.kind() == SurfaceBlock.Kind.CANVAS || art.kind() == SurfaceBlock.Kind.GLASS)
                    Arrays.fill(art.pixels, 0xff66b7c7);
                if (art.kind() == SurfaceBlock.Kind.PROJECTOR) {
                    ItemStack map = new ItemStack(Content.HEIGHT_MAP.get());
                    MapGadgetItem.sample(level, pos, map, 0);
                    art.setItem(0, map);
                }
                // setChanged marks the edited block entity as changed after its pixels or item are
                // set.
                art.setChanged();
            }
            index++;
        }
        index = 0;
        // Relics form their own nine-wide grid starting at x 24: index 10 goes to x 24 + 1*2 = 26,
        // z 2.
        for (var relic : Content.RELICS.values()) {
            level.setBlock(new BlockPos(24 + index % 9 * 2, 71, index / 9 * 2),
                    relic.get().defaultBlockState(), 3);
            index++;
        }
        // Each companion is claimed by the player and set sitting, three blocks apart on z 33 by
        // kind order, so it stays in frame for the catalog screenshot.
        for (var kind : CompanionEntity.Kind.values()) {
            CompanionEntity companion = new CompanionEntity(Content.COMPANION_ACTORS.get(kind).get(), level, kind);
            companion.claim(player);
            companion.sitting = true;
            companion.setPos(5 + kind.ordinal() * 3, 71, 33);
            level.addFreshEntity(companion);
        }
        camera(mc, 9, 80, 38, 180, 40);
    }

    private ClientVerification() {}
}

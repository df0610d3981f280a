/*
 * Runs a client visual check in a fixed order of scenes: 11 held tools, 8 machine screens, then a
 * closed trunk, an open trunk and a companions view. It stages each scene on the integrated
 * server, checks what the client shows, saves a screenshot, and at the end writes a JSON report.
 * tick is called repeatedly and keeps its progress in static fields; it returns true only after
 * every scene, the geometry cache check and the language check pass. Any failed check throws
 * IllegalStateException, so the run stops there. ready and saved are volatile because the server
 * thread and the screenshot callback write them.
 */
package bravonix.oddworks;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

final class PolishClientVerification {
    /**
     * The array order defines scenes 0 to 10; prepare refers to indices 3, 4 and 8 when it dyes a
     * stack.
     */
    private static final String[] TOOLS = {"pigment_brush", "drafting_pencil", "imagined_graphite", "imagined_color", "letter_quill", "rubber_blade", "echo_goggles", "graphite_goggles", "chroma_goggles", "spectrum_goggles", "overseer_goggles"};
    /**
     * The order must match MachineMenu.Kind ordinals, because tick compares each kind's ordinal
     * with scene minus 11.
     */
    private static final String[] MACHINES = {"quarry_head", "placement_head", "precision_chute", "parcel_cannon", "repair_workbench", "rune_workbench", "pigment_blender", "collector"};
    private static final List<String> CAPTURES = new ArrayList<>();
    /**
     * Index of the current scene, from 0 to 21.
     */
    private static int scene;
    /**
     * Counts calls only after ready is set, because of the short-circuit in tick.
     */
    private static int wait;
    private static boolean opened;
    private static boolean requested;
    private static volatile boolean ready;
    private static volatile boolean saved;
    /**
     * The server-side trunk entity, created in scene 19 and reused in scenes 20 and 21; trunkView
     * wraps it to drive the lid.
     */
    private static CompanionEntity trunk;
    private static net.minecraft.world.Container trunkView;

    static boolean tick(Minecraft mc) {
        if (!opened) {
            opened = true;
            ready = false;
            wait = 0;
            // Closing the previous machine screen first keeps the next scene from accepting a
            // stale screen, which would fail the kind check.
            mc.player.closeContainer();
            mc.gui.setScreen(null);
            mc.options.guiScale().set(3);
            mc.getSingleplayerServer().execute(() -> prepare(mc));
            return false;
        }
        // Waits 35 calls after prepare finishes, giving the client time to receive the staged
        // scene.
        if (!ready || ++wait < 35) return false;
        mc.mouseHandler.releaseMouse();
        if (scene < TOOLS.length) {
            Item expected = BuiltInRegistries.ITEM.getValue(Oddworks.id(TOOLS[scene]));
            // The held stack reaches the client asynchronously, so this returns false and retries
            // until it arrives.
            if (!mc.player.getMainHandItem().is(expected)) return false;
            ItemStackRenderState held = new ItemStackRenderState();
            mc.getItemModelResolver().updateForLiving(held, mc.player.getMainHandItem(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, mc.player);
            ItemStackRenderState gui = new ItemStackRenderState();
            mc.getItemModelResolver().updateForLiving(gui, mc.player.getMainHandItem(), ItemDisplayContext.GUI, mc.player);
            if (held.isEmpty() || gui.isEmpty()) throw new IllegalStateException("Equipped/GUI model missing: " + TOOLS[scene]);
        } else if (scene < TOOLS.length + MACHINES.length) {
            if (!(mc.gui.screen() instanceof MachineScreen screen)) return false;
            // For example, scene 14 opens parcel_cannon (index 3), so its synced kind must have
            // ordinal 3.
            if (screen.getMenu().kind().ordinal() != scene - TOOLS.length) throw new IllegalStateException("Machine kind was not synchronized");
            // Only the cannon's status is checked: a freshly placed cannon must report NEED_ITEM.
            if (screen.getMenu().status() != MachineMenu.Status.NEED_ITEM && screen.getMenu().kind() == MachineMenu.Kind.CANNON) throw new IllegalStateException("Cannon status was not synchronized");
            if (fontOverflow(mc, screen.getTitle(), 160)) {
                throw new IllegalStateException("Machine title overflows: " + screen.getTitle().getString());
            }
        } else {
            // Yaw 180 faces negative z, from the player at z 8 toward the trunk at z 5.5; pitch 25
            // tilts the view down.
            mc.player.setYRot(180);
            mc.player.setXRot(25);
            // Finds the client copy by the server entity's id and returns false until the client
            // has it.
            Entity clientTrunk = mc.level.getEntity(trunk.getId());
            if (!(clientTrunk instanceof CompanionEntity companion)) return false;
            // Scene 19 needs the lid at 0 (closed) and scene 20 needs it at 1 (open); scene 21 is
            // not checked.
            if (scene == 19 && companion.lid(1) > .001f || scene == 20 && companion.lid(1) < .999f) {
                throw new IllegalStateException("Lid did not interpolate to its endpoint");
            }
        }
        // The literals 19 and 11 equal TOOLS.length + MACHINES.length and TOOLS.length; for
        // example, scene 13 gives "machine-precision_chute".
        String name = scene < TOOLS.length ? "held-" + TOOLS[scene] : scene < 19 ? "machine-" + MACHINES[scene - 11] : scene == 19 ? "trunk-closed" : scene == 20 ? "trunk-open" : "companions";
        if (!requested) {
            requested = true;
            // The save completes later through the callback, so requested keeps a second grab from
            // starting while saved is polled.
            Screenshot.grab(mc.gameDirectory, name + "-client-verification.png", mc.gameRenderer.mainRenderTarget(), 1, message -> saved = true);
            return false;
        }
        if (!saved) return false;
        CAPTURES.add(name + "-client-verification.png");
        requested = false;
        saved = false;
        // Clearing opened makes the next call stage the following scene.
        opened = false;
        // 11 + 8 + 3 gives 22 scenes in all.
        if (++scene < TOOLS.length + MACHINES.length + 3) return false;
        checkCache(mc);
        checkMenuWords(mc);
        try {
            // The boolean entries are constants; they hold because every failed check throws
            // before this point.
            var report = new LinkedHashMap<String, Object>();
            report.put("heldModels", TOOLS.length);
            report.put("machineScreens", MACHINES.length);
            report.put("guiScale", 3);
            report.put("nativeModelResolver", true);
            report.put("hingedLidInterpolated", true);
            report.put("machineStatusSync", true);
            report.put("surfaceGeometryReused", true);
            report.put("surfaceUpdateInvalidates", true);
            report.put("captures", CAPTURES);
            report.put("passed", true);
            Files.writeString(mc.gameDirectory.toPath().resolve("polish-verification.json"), new GsonBuilder().setPrettyPrinting().create().toJson(report) + '\n');
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
        // Sets the GUI scale to 2 rather than restoring the value it had before.
        mc.options.guiScale().set(2);
        return true;
    }

    private static boolean fontOverflow(Minecraft mc, net.minecraft.network.chat.Component text, int width) {
        return mc.font.width(text) > width;
    }

    /**
     * Runs on the server thread and sets ready only at the end, so tick never checks a half-built
     * scene.
     */
    private static void prepare(Minecraft mc) {
        IntegratedServer server = mc.getSingleplayerServer();
        net.minecraft.server.level.ServerLevel level = server.overworld();
        net.minecraft.server.level.ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        player.closeContainer();
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Clears columns x 48 to 57 and z 0 to 9: a quartz floor at y 70 and air from y 71 to 76.
        // Flag 3 updates neighbours and sends the change to clients.
        for (int x = 48; x < 58; x++) for (int z = 0; z < 10; z++) {
            level.setBlock(new BlockPos(x, 70, z), net.minecraft.world.level.block.Blocks.SMOOTH_QUARTZ.defaultBlockState(), 3);
            for (int y = 71; y < 77; y++) level.setBlock(new BlockPos(x, y, z), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
        }
        player.getAbilities().flying = true;
        player.onUpdateAbilities();
        player.teleportTo(level, 52.5, 71, 8, java.util.Set.of(), 180, 0, false);
        if (scene < TOOLS.length) {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Oddworks.id(TOOLS[scene])));
            // Scenes 3, 4 and 8 (imagined_color, letter_quill, chroma_goggles) get the dye colour
            // 0x45b8bc.
            if (scene == 3 || scene == 4 || scene == 8) stack.set(net.minecraft.core.component.DataComponents.DYED_COLOR, new net.minecraft.world.item.component.DyedItemColor(0x45b8bc));
            player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
            // Sends the new stack to the client so the held-item check in tick can pass.
            player.inventoryMenu.broadcastChanges();
        } else if (scene < 19) {
            BlockPos pos = new BlockPos(52, 71, 5);
            String name = MACHINES[scene - TOOLS.length];
            level.setBlock(pos, BuiltInRegistries.BLOCK.getValue(Oddworks.id(name)).defaultBlockState(), 3);
            // The placed block's entity must implement MenuProvider, or this cast throws.
            player.openMenu((net.minecraft.world.MenuProvider) level.getBlockEntity(pos));
        } else {
            if (trunk == null) {
                // Removes the last machine block, which stands on the trunk's spot.
                level.setBlock(new BlockPos(52, 71, 5), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
                trunk = new CompanionEntity(typed(), level, CompanionEntity.Kind.PACK);
                trunk.claim(player);
                trunk.sitting = true;
                trunk.setYRot(0);
                trunk.setPos(52.5, 71, 5.5);
                level.addFreshEntity(trunk);
                // The storage view class is not accessible here, so it is built reflectively.
                try {
                    // If the nested class or its constructor cannot be found, a
                    // ReflectiveOperationException is raised and rethrown below.
                    java.lang.reflect.Constructor<?> constructor = Class.forName("bravonix.oddworks.CompanionEntity$StorageView").getDeclaredConstructor(CompanionEntity.class);
                    constructor.setAccessible(true);
                    trunkView = (net.minecraft.world.Container) constructor.newInstance(trunk);
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException(exception);
                }
            }
            // Scene 20 opens the lid; scene 21 closes it again before the two companions spawn
            // beside the trunk.
            if (scene == 20) trunkView.startOpen(player);
            if (scene == 21) {
                trunkView.stopOpen(player);
                for (CompanionEntity.Kind kind : new CompanionEntity.Kind[] {CompanionEntity.Kind.ASSISTANT, CompanionEntity.Kind.ECHO}) {
                    CompanionEntity companion = new CompanionEntity(Content.COMPANION_ACTORS.get(kind).get(), level, kind);
                    companion.claim(player);
                    companion.sitting = true;
                    // Spaces the companions along x by their kind's ordinal.
                    companion.setPos(50.5 + kind.ordinal() * 1.5, 71, 5.5);
                    if (kind == CompanionEntity.Kind.ASSISTANT) companion.storage.setItem(0, new ItemStack(Content.HEIGHT_MAP.get()));
                    level.addFreshEntity(companion);
                }
            }
        }
        ready = true;
    }

    /**
     * Casts the PACK actor type to the exact entity type that the CompanionEntity constructor
     * takes.
     */
    @SuppressWarnings("unchecked")
    private static net.minecraft.world.entity.EntityType<CompanionEntity> typed() {
        return (net.minecraft.world.entity.EntityType<CompanionEntity>) Content.COMPANION_ACTORS.get(CompanionEntity.Kind.PACK).get();
    }

    /**
     * Lists are compared by reference: an unchanged block must reuse its patch list, and a repaint
     * or a cache clear must produce a new one.
     */
    private static void checkCache(Minecraft mc) {
        SurfaceEntity block = new SurfaceEntity(BlockPos.ZERO, Content.SURFACES.get("atelier_tile").get().defaultBlockState());
        block.setLevel(mc.level);
        var renderer = new SurfaceRenderer(null);
        var first = renderer.createRenderState();
        var second = renderer.createRenderState();
        renderer.extractRenderState(block, first, 0, net.minecraft.world.phys.Vec3.ZERO, null);
        renderer.extractRenderState(block, second, 0, net.minecraft.world.phys.Vec3.ZERO, null);
        if (first.patches != second.patches) throw new IllegalStateException("Stable surface geometry was rebuilt");
        // Painting the DOWN face is expected to return 1.
        if (block.paint(net.minecraft.core.Direction.DOWN, 0xccb077, 0) != 1) throw new IllegalStateException("Native paint action failed");
        renderer.extractRenderState(block, second, 0, net.minecraft.world.phys.Vec3.ZERO, null);
        // The stored patch colour carries full alpha, so 0xccb077 appears as 0xffccb077.
        if (first.patches == second.patches || second.patches.stream().noneMatch(patch -> patch.color() == 0xffccb077)) throw new IllegalStateException("Paint update did not invalidate geometry");
        SurfaceRenderer.clearCache();
        // After the cache is cleared, extracting the same block again must build a new list, not
        // the one from before the clear.
        renderer.extractRenderState(block, first, 0, net.minecraft.world.phys.Vec3.ZERO, null);
        if (first.patches == second.patches) throw new IllegalStateException("Level unload did not clear geometry cache");
    }

    /**
     * For en_us and es_es, each slot legend must fit on one 160-pixel line, and each status text
     * must wrap to at most two lines.
     */
    private static void checkMenuWords(Minecraft mc) {
        for (String language : new String[] {"en_us", "es_es"}) {
            try (java.io.BufferedReader reader = mc.getResourceManager().getResource(Oddworks.id("lang/" + language + ".json")).orElseThrow().openAsReader()) {
                com.google.gson.JsonObject words = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
                for (MachineMenu.Kind kind : MachineMenu.Kind.values()) {
                    String key = "oddworks.machine.slots." + kind.name().toLowerCase(java.util.Locale.ROOT);
                    if (fontOverflow(mc, net.minecraft.network.chat.Component.literal(words.get(key).getAsString()), 160)) {
                        throw new IllegalStateException("Machine legend overflows: " + language + " " + key);
                    }
                }
                for (Map.Entry<String, com.google.gson.JsonElement> entry : words.entrySet()) {
                    if (entry.getKey().startsWith("oddworks.machine.state.") && mc.font.split(net.minecraft.network.chat.Component.literal(entry.getValue().getAsString()), 160).size() > 2) {
                        throw new IllegalStateException("Machine status overflows: " + language + " " + entry.getKey());
                    }
                }
            } catch (IOException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    /**
     * All members are static, so no instance is made.
     */
    private PolishClientVerification() {}
}

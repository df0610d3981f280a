/*
 * Runs a scripted two-player check on the server tick when the oddworks.networkVerification
 * property is set, or a persistence-only check in a later process when that property is "reopen".
 * Each tick advances a stage counter once that stage's condition holds. Stages build a flat arena,
 * ride lifts, move an XP reservoir with the crane, paint a tile and recover a grave, checking at
 * each step that the non-owning player could not act. Progress goes to phase.txt and results go to
 * JSON files in the evidence directory. Any failed check or a run past 12000 ticks throws from the
 * tick handler.
 */
package bravonix.oddworks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Two independent real clients verify authority, packets and persistence together. */
@EventBusSubscriber(modid = "oddworks")
public final class NetworkVerification {
    /**
     * Fixed arena positions shared by the staged run and by checkPersistence, so the reopen run
     * checks the same blocks the first run wrote.
     */
    static final BlockPos SOURCE = new BlockPos(-1, 71, 3);
    static final BlockPos DESTINATION = new BlockPos(-1, 71, 6);
    static final BlockPos ART = new BlockPos(-2, 71, 4);
    static final BlockPos GRAVE = new BlockPos(3, 71, 3);
    /**
     * Current stage number, 0 to 7; it only moves through phase().
     */
    private static int stage;
    private static int ticks;
    /**
     * Ticks since the last phase() call, used as a minimum wait so packets and client movement can
     * settle before a stage's condition is tested.
     */
    private static int since;
    /**
     * Set once in reopen mode so the chunks are force-loaded only on the first tick.
     */
    private static boolean started;

    /**
     * The oddworks.networkEvidence property must be set before the first write.
     */
    static Path evidence() {
        return Path.of(System.getProperty("oddworks.networkEvidence"));
    }

    /**
     * Resets the per-stage tick count and records the stage on disk, so an outside runner can see
     * how far a run got.
     */
    private static void phase(int next) {
        stage = next;
        since = 0;
        write("phase.txt", Integer.toString(next));
    }

    /**
     * Creates the evidence directory on each write and turns I/O errors into an unchecked
     * exception that fails the tick.
     */
    static void write(String file, String text) {
        try {
            Files.createDirectories(evidence());
            Files.writeString(evidence().resolve(file), text);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void require(boolean result, String message) {
        if (!result) {
            throw new IllegalStateException(message);
        }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // An unset property gives "", so normal servers do nothing here.
        String mode = System.getProperty("oddworks.networkVerification", "");
        if (mode.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        ServerLevel level = server.overworld();
        ticks++;
        since++;
        // Counts every tick, including ticks spent waiting for both players to join, so a client
        // that never connects also ends in this timeout.
        if (ticks > 12000) {
            throw new IllegalStateException("Network verification timed out, phase " + stage);
        }
        if (mode.equals("reopen")) {
            if (!started) {
                // Chunk (0,0) covers x and z 0 to 15 (the grave, workshop and projector at z 8),
                // and chunk (-1,0) covers x -16 to -1 (DESTINATION and ART). Forcing both keeps
                // their block entities loaded for the checks.
                level.setChunkForced(0, 0, true);
                level.setChunkForced(-1, 0, true);
                started = true;
            }
            // Waits 80 ticks so the forced chunks and their block entities have loaded before they
            // are checked.
            if (ticks < 80) {
                return;
            }
            checkPersistence(level);
            write(
                    "reopen-verification.json",
                    "{\"independentServerProcess\":true,\"xp\":true,\"paint\":true,\"map\":true,\"workshop\":true,\"grave\":true,\"companion\":true,\"passed\":true}\n");
            level.setChunkForced(0, 0, false);
            level.setChunkForced(-1, 0, false);
            server.halt(false);
            return;
        }
        // After the final save, waits over 160 ticks before halting, giving the clients time to
        // finish their own work.
        if (stage == 7) {
            if (since > 160) {
                server.halt(false);
            }
            return;
        }
        ServerPlayer playerA = server.getPlayerList().getPlayerByName("OddworksA");
        ServerPlayer playerB = server.getPlayerList().getPlayerByName("OddworksB");
        // Each stage waits until both named players are online.
        if (playerA == null || playerB == null) {
            return;
        }
        if (stage == 0) {
            // Lays stone at y 70 over x -7..10 and z -4..10, and clears y 71..83 above it, so
            // earlier runs cannot affect the checks.
            for (int x = -7; x <= 10; x++) {
                for (int z = -4; z <= 10; z++) {
                    level.setBlock(new BlockPos(x, 70, z), Blocks.STONE.defaultBlockState(), 3);
                    for (int y = 71; y <= 83; y++) {
                        level.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
            // Places four lifts. x picks the colour and y picks the kind, so (4, 78) gets
            // "orange_compass_lift" and (0, 70) gets "cyan_lift".
            for (int x : new int[] {0, 4}) {
                for (int y : new int[] {70, 78}) {
                    level.setBlock(
                            new BlockPos(x, y, 0),
                            Content.LIFTS
                                    .get((x == 0 ? "cyan" : "orange")
                                            + (y == 70 ? "_lift" : "_compass_lift"))
                                    .get()
                                    .defaultBlockState(),
                            3);
                }
            }
            // Both players start in survival with empty inventories and a crane pack in the chest
            // slot, which later crane use depends on.
            for (ServerPlayer player : List.of(playerA, playerB)) {
                player.setGameMode(GameType.SURVIVAL);
                player.getInventory().clearContent();
                player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Content.CRANE_PACK.get()));
            }
            teleport(playerA, 0.5D, 71.0D, 0.5D);
            teleport(playerB, 4.5D, 71.0D, 0.5D);
            phase(1);
        } else if (stage == 1 && playerA.getY() > 78.8D && playerB.getY() > 78.8D) {
            // Both players have risen past 78.8, so the client jump on the lower lifts carried
            // them to the upper ones.
            phase(2);
        } else if (stage == 2
                && Math.abs(playerA.getY() - 71.0D) < 0.02D
                && Math.abs(playerB.getY() - 71.0D) < 0.02D) {
            // Both players are back within 0.02 of y 71, which shows the crouch descent worked.
            // Now the crane fixtures are placed.
            level.setBlock(
                    SOURCE,
                    Content.MACHINES.get("reservoir").get().defaultBlockState(),
                    3);
            ((XpMachineEntity) level.getBlockEntity(SOURCE)).acceptPoints(47);
            // The grave belongs only to player A and holds 18 diamonds, so later stages can tell
            // whether player B took any.
            level.setBlock(GRAVE, Content.GRAVE.get().defaultBlockState(), 3);
            GraveEntity grave = (GraveEntity) level.getBlockEntity(GRAVE);
            grave.owner = playerA.getUUID();
            grave.ownerName = playerA.getPlainTextName();
            grave.setItem(0, new ItemStack(Items.DIAMOND, 18));
            // Both players hold crane controls. B stands by the grave to check that the server
            // refuses a lift on a grave B does not own.
            playerA.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Content.CRANE_CONTROL.get()));
            playerB.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Content.CRANE_CONTROL.get()));
            teleport(playerA, -0.5D, 71.0D, 1.5D);
            teleport(playerB, 3.5D, 71.0D, 5.5D);
            phase(3);
        } else if (stage == 3 && since > 80 && CraneItem.active(level, playerA, CraneItem.pack(playerA)) != null) {
            // Once A carries something, the source must be empty, or the lift copied the block
            // instead of moving it.
            require(level.getBlockState(SOURCE).isAir(), "Network crane source duplicate");
            // 18 diamonds still in the grave means B's attempt to lift it was refused.
            require(level.getBlockEntity(GRAVE) instanceof GraveEntity grave && grave.getItem(0).getCount() == 18,
                    "Other client lifted protected grave");
            // Moves A beside DESTINATION so the client places the carried reservoir there.
            teleport(playerA, -0.5D, 71.0D, 4.5D);
            phase(4);
        } else if (stage == 4 && since > 40 && level.getBlockEntity(DESTINATION) instanceof XpMachineEntity tank) {
            // The 47 points put into the reservoir must read as 940 in the placed tank's fluid.
            // Any other value means XP was lost or added in transit.
            require(tank.fluid.getAmountAsInt(0) == 940, "Network crane lost XP");
            // After placing, A must no longer have an active carrier.
            require(CraneItem.active(level, playerA, CraneItem.pack(playerA)) == null, "Network crane duplicated carrier");
            level.setBlock(
                    ART,
                    Content.SURFACES.get("atelier_tile").get().defaultBlockState(),
                    3);
            // The brush starts with 2 charges of colour 0x3399aa. After one stroke it should hold
            // 1 charge and the tile should show that colour with full alpha.
            ItemStack brush = new ItemStack(Content.PAINT_TOOLS.get("pigment_brush").get());
            StackData.edit(brush, tag -> {
                tag.putInt("paint", 2);
                tag.putInt("color", 0x3399aa);
            });
            playerA.setItemInHand(InteractionHand.MAIN_HAND, brush);
            // Emptying B's hand leaves only A able to paint.
            playerB.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            teleport(playerA, -1.5D, 71.0D, 6.5D);
            phase(5);
        } else if (stage == 5 && since > 80
                && level.getBlockEntity(ART) instanceof SurfaceEntity art
                && art.pixels[Direction.SOUTH.ordinal() * 64] == 0xff3399aa) {
            // SOUTH is ordinal 3 in Direction, so pixel 192 is checked. It must equal 0xff3399aa,
            // and the brush must have gone from 2 charges to exactly 1.
            require(StackData.read(playerA.getMainHandItem()).getIntOr("paint", 0) == 1,
                    "Network brush charged incorrectly");
            // B stood by the grave during this stage, so it must still hold all 18 diamonds.
            require(level.getBlockEntity(GRAVE) instanceof GraveEntity grave && grave.getItem(0).getCount() == 18,
                    "Other client recovered protected grave");
            // Both players move next to the grave, A as owner and B as a non-owner, for the
            // recovery stage.
            playerA.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            teleport(playerA, 3.5D, 71.0D, 5.5D);
            teleport(playerB, 6.5D, 71.0D, 5.5D);
            phase(6);
        } else if (stage == 6 && since > 60 && level.getBlockState(GRAVE).isAir()) {
            // The grave block is gone, so A recovered it. A's non-equipment inventory must then
            // hold exactly 18 diamonds, with none lost and none copied.
            int diamonds = 0;
            for (ItemStack stack : playerA.getInventory().getNonEquipmentItems()) {
                if (stack.is(Items.DIAMOND)) {
                    diamonds += stack.getCount();
                }
            }
            require(diamonds == 18, "Owner recovery lost or duplicated diamonds");
            // Fixtures are written and checked before the save, so the reopen run sees the same
            // state that passed here.
            persistFixtures(level, playerA);
            // Player data and all chunks are flushed to disk before phase 7 stops the server.
            server.getPlayerList().saveAll();
            server.saveAllChunks(true, true, true);
            write(
                    "network-verification.json",
                    "{\"twoRealClients\":true,\"nativeJumpCrouch\":true,\"cranePackets\":true,"
                            + "\"paintPackets\":true,\"graveOwnerRecovery\":true,"
                            + "\"unauthorizedActionsRejected\":true,\"playerA\":\""
                            + playerA.getUUID() + "\",\"playerB\":\"" + playerB.getUUID()
                            + "\",\"passed\":true}\n");
            phase(7);
        }
    }

    /**
     * An empty relative-flag set makes all coordinates absolute. Velocity is cleared so momentum
     * from the lifts or earlier moves does not carry over after the teleport.
     */
    private static void teleport(ServerPlayer p, double x, double y, double z) {
        p.teleportTo(p.level(), x, y, z, Set.of(), 180.0F, 0.0F, false);
        p.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Adds one more of each saved feature: an owned grave with 37 emeralds in slot 2, a parcel
     * cannon with 23 gold in slot 3, a projector with a sampled height map, and a claimed, sitting
     * pack companion with 51 lapis. checkPersistence expects exactly these values.
     */
    private static void persistFixtures(ServerLevel level, ServerPlayer player) {
        BlockPos gravePos = new BlockPos(4, 71, 8);
        level.setBlock(gravePos, Content.GRAVE.get().defaultBlockState(), 3);
        GraveEntity grave = (GraveEntity) level.getBlockEntity(gravePos);
        grave.owner = player.getUUID();
        grave.ownerName = player.getPlainTextName();
        grave.setItem(2, new ItemStack(Items.EMERALD, 37));

        BlockPos workshopPos = new BlockPos(6, 71, 8);
        level.setBlock(workshopPos, Content.WORKSHOPS.get("parcel_cannon").get().defaultBlockState(), 3);
        ((WorkshopEntity) level.getBlockEntity(workshopPos)).setItem(3, new ItemStack(Items.GOLD_INGOT, 23));

        BlockPos mapPos = new BlockPos(8, 71, 8);
        level.setBlock(mapPos, Content.SURFACES.get("relief_projector").get().defaultBlockState(), 3);
        ItemStack map = new ItemStack(Content.HEIGHT_MAP.get());
        MapGadgetItem.sample(level, mapPos, map, 1);
        ((SurfaceEntity) level.getBlockEntity(mapPos)).setItem(0, map);

        // The companion is claimed by the player and set sitting before it is added to the world.
        CompanionEntity trunk = new CompanionEntity(
                Content.COMPANION_ACTORS.get(CompanionEntity.Kind.PACK).get(),
                level,
                CompanionEntity.Kind.PACK);
        trunk.claim(player);
        trunk.sitting = true;
        trunk.setPos(6.5D, 71.0D, 6.5D);
        trunk.storage.setItem(0, new ItemStack(Items.LAPIS_LAZULI, 51));
        level.addFreshEntity(trunk);
        checkPersistence(level);
    }

    /**
     * Used both before the save and in the reopen process, so the same values must hold on both
     * sides of a restart.
     */
    private static void checkPersistence(ServerLevel level) {
        require(level.getBlockEntity(DESTINATION) instanceof XpMachineEntity tank
                        && tank.fluid.getAmountAsInt(0) == 940,
                "Persistent XP mismatch");
        // Checks the same south-face pixel that stage 5 painted.
        require(level.getBlockEntity(ART) instanceof SurfaceEntity art
                        && art.pixels[Direction.SOUTH.ordinal() * 64] == 0xff3399aa,
                "Persistent painting mismatch");
        require(level.getBlockEntity(new BlockPos(4, 71, 8)) instanceof GraveEntity grave
                        && grave.owner != null
                        && grave.getItem(2).getCount() == 37,
                "Persistent grave mismatch");
        require(level.getBlockEntity(new BlockPos(6, 71, 8)) instanceof WorkshopEntity workshop
                        && workshop.getItem(3).getCount() == 23,
                "Persistent workshop mismatch");
        // The map counts as saved only if its stored heights array has 1024 entries; orElseThrow
        // fails the check if the array is missing.
        require(level.getBlockEntity(new BlockPos(8, 71, 8)) instanceof SurfaceEntity projector
                        && StackData.read(projector.getItem(0))
                        .getIntArray("heights").orElseThrow().length == 1024,
                "Persistent map mismatch");
        // The box spans x -7..11, y 70..84 and z -4..11, which covers the cleared arena. Any
        // companion with an owner and exactly 51 lapis in storage slot 0 passes.
        require(level.getEntitiesOfClass(CompanionEntity.class,
                        new AABB(-7, 70, -4, 11, 84, 11)).stream()
                .anyMatch(e -> e.owner != null
                        && e.storage.getItem(0).is(Items.LAPIS_LAZULI)
                        && e.storage.getItem(0).getCount() == 51),
                "Persistent companion mismatch");
    }

    private NetworkVerification() {
    }
}

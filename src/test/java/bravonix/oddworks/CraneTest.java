/*
 * Exercises the chest-worn crane pack and its winch control through real item use, block clicks,
 * entity interaction and a render pass. Each test starts from wear(), which equips the pack and
 * leaves the control in the main hand, so control is the stack every helper clicks with.
 * Sneak-using the control in the air steps a mode that later plain uses act on; the asserts show
 * three modes, grab or release, raise and lower, visited in that order and then wrapping round. A
 * grabbed block becomes a CraneCarrierEntity, and releasing it must clear the "carrier" entry from
 * the pack's stack data.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 15: the field crane worn on the chest and its winch control. */
class CraneTest extends ModTest {
    /**
     * P and Q lie a couple of blocks either side of the player's standing block at foot height, so
     * both stay in reach of click() without moving the player.
     */
    private static final BlockPos P = new BlockPos(2, 1, 0), Q = new BlockPos(-2, 1, 1);
    private ItemStack control;

    /** The player wears the field crane by sneak-using it and holds the winch control. */
    @BeforeEach
    void wear() {
        // The player stands at the centre of block (0,1,0); later release points two blocks south,
        // such as (0,1,2) and (0.5,1,2.5), are measured from here.
        player.snapTo(new Vec3(0.5, 1, 0.5));
        ItemStack pack = new ItemStack(Content.CRANE_PACK.get());
        // Sneaking during the use is what puts the pack on the chest; the flag is cleared right
        // after so later uses count as plain uses.
        player.setShiftKeyDown(true);
        use(pack);
        player.setShiftKeyDown(false);
        control = new ItemStack(Content.CRANE_CONTROL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, control);
    }

    /**
     * Goes through the server game mode as a real right-click in the air, with the stack placed in
     * the main hand first so the item is the one held.
     */
    private InteractionResult use(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    /**
     * A 128-block cube around the origin covers every position these tests use.
     */
    private List<CraneCarrierEntity> carriers(Level in) {
        return in.getEntitiesOfClass(CraneCarrierEntity.class, new AABB(-64, -64, -64, 64, 64, 64));
    }

    /** Sneak-clicks the top of the block with the winch control, so a chest or machine does not open. */
    private InteractionResult click(BlockPos pos) {
        player.setShiftKeyDown(true);
        // The sneak flag is restored afterwards so later use() calls are not taken as mode steps.
        InteractionResult result = useOn(pos, Direction.UP, control);
        player.setShiftKeyDown(false);
        return result;
    }

    /** Grabs the block at P and releases it at Q with the winch control, as the player clicks them. */
    private void move() {
        // Grabbing must empty P and spawn exactly one carrier; releasing must remove it and clear
        // the pack entry, so move() can be chained for several cargoes in a row.
        assertEquals(InteractionResult.SUCCESS, click(P));
        assertTrue(level.getBlockState(P).isAir());
        assertEquals(1, carriers(level).size());
        assertEquals(InteractionResult.SUCCESS, click(Q));
        assertTrue(carriers(level).isEmpty());
        assertFalse(StackData.read(player.getItemBySlot(EquipmentSlot.CHEST)).contains("carrier"));
    }

    private TagValueOutput save(Entity entity) {
        // Writing with the level's registry access lets registry-based values serialise; problems
        // are discarded, and the assert requires the entity to agree to be written.
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        assertTrue(entity.save(out));
        return out;
    }

    private Entity load(TagValueOutput out, Level in) {
        // EntityType.create reads the type from the saved data, so one output can be loaded into
        // the server level or the client level.
        return EntityType.create(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), out.buildResult()), in, EntitySpawnReason.LOAD).orElseThrow();
    }

    @Test
    void grabAndReleaseKeepTheBlockEntityData() {
        // Flag 3 makes setBlock notify neighbours and send the change to clients, as in every
        // placement below.
        level.setBlock(P, Content.MACHINES.get("reservoir").get().defaultBlockState(), 3);
        ((XpMachineEntity) level.getBlockEntity(P)).acceptPoints(47);
        move();
        // 47 points went in and tank 0 reads 47 × 20 = 940 at Q, so the fluid moved with the
        // block.
        assertEquals(47 * 20, ((XpMachineEntity) level.getBlockEntity(Q)).fluid.getAmountAsInt(0));

        level.setBlock(P, Blocks.CHEST.defaultBlockState(), 3);
        ((ChestBlockEntity) level.getBlockEntity(P)).setItem(5, new ItemStack(Items.DIAMOND, 31));
        // P is already air after move(), so only Q has to be cleared for the next release.
        level.setBlock(Q, Blocks.AIR.defaultBlockState(), 3);
        move();
        assertEquals(31, ((ChestBlockEntity) level.getBlockEntity(Q)).getItem(5).getCount());
        // No item entities near P means the chest was lifted whole, not broken with its 31
        // diamonds spilled.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(P).inflate(4)).isEmpty());

        level.setBlock(P, Content.SURFACES.get("atelier_tile").get().defaultBlockState(), 3);
        ((SurfaceEntity) level.getBlockEntity(P)).paint(Direction.NORTH, 0x3377AA, null);
        level.setBlock(Q, Blocks.AIR.defaultBlockState(), 3);
        move();
        // 0x3377AA painted on the north face reads back as 0xFF3377AA, the same colour fully
        // opaque, at index NORTH.ordinal() × 64 where that face's run starts.
        assertEquals(0xFF3377AA, ((SurfaceEntity) level.getBlockEntity(Q)).pixels[Direction.NORTH.ordinal() * 64]);
    }

    @Test
    void winchRaisesAndLowersBetweenOneAndSixThenReleasesAhead() {
        // Used in the air while looking down at the chest under the feet, the winch grabs it.
        level.setBlock(BlockPos.ZERO, Blocks.CHEST.defaultBlockState(), 3);
        // Pitch 90 looks straight down, so the aim falls on the chest at (0,0,0).
        player.setXRot(90);
        assertEquals(InteractionResult.SUCCESS, use(control));
        player.setXRot(0);
        CraneCarrierEntity carrier = carriers(level).getFirst();
        // One sneak-use steps from grab or release to raise mode.
        player.setShiftKeyDown(true);
        use(control);
        player.setShiftKeyDown(false);
        // Six raises end at 6 and the lowering below stops at 1, so the winch height stays within
        // 1 to 6.
        for (int i = 0; i < 6; i++) use(control);
        assertEquals(6, carrier.height);
        ticks(40);
        // Once settled, the carrier is 6 above the feet at y 1 and 2.2 blocks south of z 0.5,
        // since yaw 0 faces south.
        assertEquals(0, carrier.position().distanceTo(new Vec3(0.5, 7, 2.7)), 1e-3);
        player.setShiftKeyDown(true);
        use(control);
        player.setShiftKeyDown(false);
        // Lower mode clicked on a block lowers too, and keeps the cargo.
        level.setBlock(P, Blocks.STONE.defaultBlockState(), 3);
        // A plain click acts in the current lower mode instead of grabbing the stone, so the
        // height drops from 6 to 5.
        assertEquals(InteractionResult.SUCCESS, useOn(P, Direction.UP, control));
        assertEquals(5, carrier.height);
        // Five lowers from 5 would reach 0, but the height stops at 1.
        for (int i = 0; i < 5; i++) use(control);
        assertEquals(1, carrier.height);
        ticks(40);
        assertEquals(2, carrier.getY(), 1e-3);
        // The third sneak-use wraps from lower back to grab or release.
        player.setShiftKeyDown(true);
        use(control);
        player.setShiftKeyDown(false);
        // Mode 0 used in the air releases two blocks ahead (facing south).
        assertEquals(InteractionResult.SUCCESS, use(control));
        // Block (0,1,0) plus two south is (0,1,2), where the chest lands at foot height.
        assertTrue(level.getBlockState(new BlockPos(0, 1, 2)).is(Blocks.CHEST));
        assertTrue(carrier.isRemoved());
    }

    @Test
    void onlyACrouchingPlayerIsLiftedAndRidesTheCarrier() {
        ServerPlayer other = Knot.join(server, "Other");
        other.snapTo(new Vec3(2.5, 1, 0.5));
        // A standing player is refused with FAIL and not put on a carrier.
        assertEquals(InteractionResult.FAIL, player.interactOn(other, InteractionHand.MAIN_HAND));
        assertFalse(other.isPassenger());
        other.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, player.interactOn(other, InteractionHand.MAIN_HAND));
        assertInstanceOf(CraneCarrierEntity.class, other.getVehicle());
        // With a living passenger, the next plain use sets it down two blocks south of the wearer.
        assertEquals(InteractionResult.SUCCESS, use(control));
        assertFalse(other.isPassenger());
        assertEquals(new Vec3(0.5, 1, 2.5), other.position());
    }

    @Test
    void winchRefusesWithoutThePackAndUnmovableBlocks() {
        // Used in the air with nothing in reach, it passes.
        assertEquals(InteractionResult.PASS, use(control));
        level.setBlock(P, Blocks.BEDROCK.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, click(P));
        assertTrue(level.getBlockState(P).is(Blocks.BEDROCK));
        level.setBlock(P, Blocks.CHEST.defaultBlockState(), 3);
        // Without the pack both an air use and a block click fail, the air use with the overlay
        // hint, and nothing is grabbed.
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        assertEquals(InteractionResult.FAIL, use(control));
        assertEquals("Wear the field crane on your chest first.", player.overlayMessages.getLast().getString());
        assertEquals(InteractionResult.FAIL, click(P));
        assertTrue(level.getBlockState(P).is(Blocks.CHEST));
        assertTrue(carriers(level).isEmpty());
    }

    @Test
    void carrierSurvivesSaveAndReload() {
        level.setBlock(P, Blocks.CHEST.defaultBlockState(), 3);
        ((ChestBlockEntity) level.getBlockEntity(P)).setItem(5, new ItemStack(Items.DIAMOND, 31));
        // After the grab, one sneak-use selects raise and one use raises to 3, the height checked
        // after reload.
        click(P);
        CraneCarrierEntity carrier = carriers(level).getFirst();
        player.setShiftKeyDown(true);
        use(control);
        player.setShiftKeyDown(false);
        use(control);
        TagValueOutput saved = save(carrier);
        // Discarding the original first leaves the loaded copy as the only carrier, the one
        // released at Q.
        carrier.discard();
        CraneCarrierEntity back = (CraneCarrierEntity) load(saved, level);
        assertTrue(level.addFreshEntity(back));
        assertEquals(3, back.height);
        // Two sneak-uses step raise, lower, then grab or release, so click(Q) releases instead of
        // lowering.
        player.setShiftKeyDown(true);
        use(control);
        use(control);
        player.setShiftKeyDown(false);
        assertEquals(InteractionResult.SUCCESS, click(Q));
        assertEquals(31, ((ChestBlockEntity) level.getBlockEntity(Q)).getItem(5).getCount());
    }

    @Test
    void craneRendererDrawsTheCargoWithItsBlockEntity() {
        level.setBlock(P, Content.MACHINES.get("reservoir").get().defaultBlockState(), 3);
        click(P);
        Minecraft client = Minecraft.getInstance();
        // Copies the carrier into the client level through save and load, so the client dispatcher
        // can resolve its renderer.
        CraneCarrierEntity copy = (CraneCarrierEntity) load(save(carriers(level).getFirst()), client.level);
        CraneRenderer renderer = (CraneRenderer) client.getEntityRenderDispatcher().getRenderer(copy);
        CraneRenderer.State state = renderer.createRenderState(copy, 0);
        assertTrue(state.block.blockState.is(Content.MACHINES.get("reservoir").get()));
        assertNotNull(state.tile);
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        // With a default camera and zero offsets, the only node queued is the cargo block as one
        // moving block.
        client.getEntityRenderDispatcher().submit(state, new CameraRenderState(), 0, 0, 0, new PoseStack(), nodes);
        assertEquals(List.of(state.block), nodes.movingBlocks);
        // An empty carrier (living cargo) draws nothing.
        CraneCarrierEntity empty = new CraneCarrierEntity(Content.CRANE_CARRIER.get(), client.level);
        state = renderer.createRenderState(empty, 0);
        assertNull(state.block);
    }
}

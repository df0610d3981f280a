/*
 * Places imaginary blocks with the imagined items and checks how the headwear of whoever is
 * looking decides whether those blocks collide, can be targeted and get drawn. Blocks are placed
 * by clicking the top of a stone laid beneath the target cell. Collision is tested with a slightly
 * shrunken cell box, and targeting by a ray cast down onto outline shapes, both seen as the test
 * player. Rendering and sound checks run on the client instance, where only the client player's
 * headwear counts.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 58-60: imaginary blocks placed from the imagined items, seen and touched through goggles. */
class ImaginaryTest extends ModTest {
    /**
     * Three cells two blocks apart on one row at y 0. place lays stone at y -1 under each of them.
     */
    static final BlockPos RED = new BlockPos(2, 0, 2), GRAPHITE = new BlockPos(4, 0, 2), WHITE_INVERTED = new BlockPos(6, 0, 2);

    static ItemStack stack(String id) { return new ItemStack(BuiltInRegistries.ITEM.getValue(Oddworks.id(id))); }

    static ItemStack dyed(String id, int rgb) {
        ItemStack stack = stack(id);
        stack.set(DataComponents.DYED_COLOR, new DyedItemColor(rgb));
        return stack;
    }

    void use(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    /**
     * The stone gives a face to click. Using the item on the top face of the block below puts the
     * new block at pos.
     */
    void place(BlockPos pos, ItemStack stack) {
        level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        useOn(pos.below(), Direction.UP, stack);
    }

    /**
     * Shrinking the box by 0.1 ignores shapes that only touch the cell's edges. Passing the player
     * lets the block's collision depend on that player's goggles.
     */
    boolean solid(BlockPos pos) { return !level.noCollision(player, new AABB(pos).deflate(0.1)); }

    /**
     * The ray runs from 2 blocks above the centre down to the centre, so it stops before the stone
     * below. Only the imaginary block's outline shape can produce a BLOCK hit.
     */
    boolean selectable(BlockPos pos) {
        Vec3 from = Vec3.atCenterOf(pos).add(0, 2, 0);
        return level.clip(new ClipContext(from, Vec3.atCenterOf(pos), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)).getType() == HitResult.Type.BLOCK;
    }

    @Test
    void wandCyclesFormAndInverseAndPlacingCostsOneDurability() {
        ItemStack wand = dyed("imagined_color", 0xFF0000);
        // Three plain uses set the form to the 3 seen on the placed block.
        for (int i = 0; i < 3; i++) use(wand);
        player.setShiftKeyDown(true);
        use(wand);
        assertTrue(StackData.read(wand).getBooleanOr("inverted", false));
        // The second sneaking use toggles inverted back off, so the placed block is not inverse.
        use(wand);
        player.setShiftKeyDown(false);
        place(RED, wand);
        BlockState state = level.getBlockState(RED);
        assertEquals(3, state.getValue(ImaginaryBlock.FORM));
        assertFalse(state.getValue(ImaginaryBlock.INVERSE));
        assertEquals(0xFF0000, ((ImaginaryEntity) level.getBlockEntity(RED)).color);
        assertEquals(1, wand.getCount());
        // In survival, placing keeps the wand and costs 1 durability.
        assertEquals(1, wand.getDamageValue());
        player.setGameMode(GameType.CREATIVE);
        ItemStack pencil = stack("imagined_graphite");
        place(GRAPHITE, pencil);
        assertTrue(level.getBlockState(GRAPHITE).is(Content.IMAGINARY.get("imagined_graphite").get()));
        // An undyed pencil gives the default colour 0xFFFFFF, and in creative it takes no wear.
        assertEquals(0xFFFFFF, ((ImaginaryEntity) level.getBlockEntity(GRAPHITE)).color);
        assertEquals(0, pencil.getDamageValue());
    }

    @Test
    void selectionAndCollisionFollowTheViewersGoggles() {
        place(RED, dyed("imagined_color", 0xFF0000));
        place(GRAPHITE, stack("imagined_graphite"));
        ItemStack inverted = stack("imagined_color");
        StackData.edit(inverted, t -> t.putBoolean("inverted", true));
        place(WHITE_INVERTED, inverted);
        // Without goggles: colour passes, pencil holds but cannot be picked, an inverted drawing is whole.
        assertFalse(solid(RED) || selectable(RED) || selectable(GRAPHITE));
        assertTrue(solid(GRAPHITE) && solid(WHITE_INVERTED) && selectable(WHITE_INVERTED));
        // Red goggles match the red drawing, making it solid and selectable. The inverted drawing
        // stays solid.
        player.setItemSlot(EquipmentSlot.HEAD, dyed("chroma_goggles", 0xFF0000));
        assertTrue(solid(RED) && selectable(RED) && solid(WHITE_INVERTED));
        player.setItemSlot(EquipmentSlot.HEAD, stack("chroma_goggles"));
        // Undyed chroma goggles count as white. They no longer match red, and the inverted white
        // drawing stops being solid.
        assertFalse(solid(RED) || solid(WHITE_INVERTED));
        player.setItemSlot(EquipmentSlot.HEAD, stack("spectrum_goggles"));
        assertFalse(solid(RED) || selectable(RED));
        assertTrue(solid(WHITE_INVERTED));
        player.setItemSlot(EquipmentSlot.HEAD, stack("graphite_goggles"));
        // Graphite goggles make only the pencil drawing selectable, not the coloured one.
        assertTrue(selectable(GRAPHITE) && !selectable(RED));
        player.setItemSlot(EquipmentSlot.HEAD, stack("overseer_goggles"));
        // Overseer goggles make every drawing both solid and selectable, which the red drawing was
        // not without goggles.
        assertTrue(solid(RED) && selectable(RED) && selectable(GRAPHITE) && selectable(WHITE_INVERTED));
    }

    ImaginationRenderer.State render(BlockPos pos) {
        Minecraft client = Minecraft.getInstance();
        // Extracts the render state for the block entity in the client level, with partial tick 0
        // and the other arguments as passed.
        return client.getBlockEntityRenderDispatcher().tryExtractRenderState(client.level.getBlockEntity(pos), 0, null, false);
    }

    @Test
    void rendererDrawsForTheLocalPlayerOnlyWhenVisible() {
        ItemStack wand = dyed("imagined_color", 0xFF0000);
        StackData.edit(wand, t -> t.putInt("form", 3));
        place(RED, wand);
        Minecraft client = Minecraft.getInstance();
        // The client player wears nothing yet, so there is nothing to draw.
        assertTrue(render(RED).boxes.isEmpty());
        client.player.setItemSlot(EquipmentSlot.HEAD, stack("spectrum_goggles"));
        ImaginationRenderer.State state = render(RED);
        assertEquals(2, state.boxes.size());
        assertEquals(0x88FF0000, state.color);
        SubmitNodeStorage storage = new SubmitNodeStorage();
        client.getBlockEntityRenderDispatcher().submit(state, new PoseStack(), storage, new CameraRenderState());
        // Each of the two boxes adds 24 vertices to the first geometry batch.
        assertEquals(2 * 24, storage.geometry.getFirst().vertices().size());
        client.player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        player.setGameMode(GameType.SPECTATOR);
        // With the client goggles removed, switching the game mode to spectator still yields both
        // boxes.
        assertEquals(2, render(RED).boxes.size());
    }

    @Test
    void gogglesAreWornByUseAndEchoGogglesMarkNearbyClientSounds() {
        ItemStack chroma = stack("chroma_goggles");
        use(chroma);
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).is(Content.GLASSES.get("chroma_goggles").get()));
        // An undyed chroma goggle put on by use gains an explicit white dye colour.
        assertEquals(0xFFFFFF, player.getItemBySlot(EquipmentSlot.HEAD).get(DataComponents.DYED_COLOR).rgb());
        use(stack("echo_goggles"));
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).is(Content.GLASSES.get("echo_goggles").get()));
        // Using the echo goggles while already wearing the chroma pair swaps them, so the chroma
        // pair comes back to the hand.
        assertTrue(player.getMainHandItem().is(Content.GLASSES.get("chroma_goggles").get()));
        Minecraft client = Minecraft.getInstance();
        client.level.playSound(null, 10, 0, 0, SoundEvents.CHICKEN_EGG, SoundSource.BLOCKS, 1, 1);
        // The echo goggles are on the test player, not the client player, so a sound 10 blocks
        // away gives no markers.
        assertTrue(client.level.particles.isEmpty());
        client.player.setItemSlot(EquipmentSlot.HEAD, stack("echo_goggles"));
        client.level.playSound(null, 100, 0, 0, SoundEvents.CHICKEN_EGG, SoundSource.BLOCKS, 1, 1);
        // A sound 100 blocks away is out of range even with the client player wearing the echo
        // goggles.
        assertTrue(client.level.particles.isEmpty());
        client.level.playSound(null, 10, 0, 0, SoundEvents.CHICKEN_EGG, SoundSource.BLOCKS, 1, 1);
        // A sound 10 blocks away gives six note particles and an overlay naming the sound and its
        // position.
        assertEquals(6, client.level.particles.stream().filter(p -> p == ParticleTypes.NOTE).count());
        assertEquals("Sound minecraft:entity.chicken.egg at 10, 0, 0", client.player.overlayMessages.getLast().getString());
    }
}

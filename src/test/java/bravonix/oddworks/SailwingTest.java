/*
 * Tests the sailwing glider and the rig entity drawn with it. The wing can be worn on the chest,
 * or held and toggled between deployed and folded. Either way it caps a falling player's sinking
 * speed on both server and client ticks, and on the client it plings a sound at a steady rhythm.
 * While the wing or the crane pack is worn, one rig entity follows the player and is removed when
 * neither is. `fall` sets up a standard mid-air fall, so every glide assertion starts from the
 * same motion.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 13 and 14: the sailwing, and the portable rig shown while gliding or wearing the crane pack. */
class SailwingTest extends ModTest {
    /**
     * Builds a fresh sailwing stack for each use.
     */
    private static ItemStack wing() {
        return new ItemStack(Content.GLIDER.get());
    }

    /**
     * Places the stack in the main hand first, because `useItem` acts on the stack in that hand.
     */
    private void use(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    /** Falls at dy -1 with fall distance 6, runs one tick and returns the motion. */
    private static Vec3 fall(Player who, Runnable tick) {
        who.setOnGround(false);
        who.setDeltaMovement(0, -1, 0);
        who.fallDistance = 6;
        tick.run();
        return who.getDeltaMovement();
    }

    /**
     * Finds rigs inside a 128-block cube around the origin, wide enough to still find a rig after
     * the player moves.
     */
    private List<RigEntity> rigs() {
        return level.getEntitiesOfClass(RigEntity.class, new AABB(-64, -64, -64, 64, 64, 64));
    }

    @Test
    void sneakUseWearsItAndUseTogglesDeployed() {
        player.setShiftKeyDown(true);
        // Using it while sneaking moves the wing from hand to chest.
        use(wing());
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(Content.GLIDER.get()));
        assertTrue(player.getMainHandItem().isEmpty());
        // Deployed in hand it glides, folded again it does not.
        player.setShiftKeyDown(false);
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        ItemStack held = wing();
        // The first plain use deploys the held wing; the second use folds it.
        use(held);
        // −0.065 is the glide sink rate, far slower than the incoming −1.
        assertEquals(-0.065, fall(player, server::tick).y, 1e-9);
        use(held);
        assertEquals(-1, fall(player, server::tick).y);
    }

    @Test
    void glidingOnTheServerTickSlowsTheFall() {
        player.setItemSlot(EquipmentSlot.CHEST, wing());
        // Worn on the chest, the wing glides with no use needed.
        Vec3 glide = fall(player, server::tick);
        assertEquals(-0.065, glide.y, 1e-9);
        // Gliding turns the fall into 0.34 of horizontal speed, and the fall distance is reset to
        // 0.
        assertEquals(0.34, glide.horizontalDistance(), 1e-9);
        assertEquals(0, player.fallDistance);
        player.setShiftKeyDown(true);
        // Sneaking while gliding dives: a faster sink of −0.22 and more than 0.59 horizontal
        // speed.
        Vec3 dive = fall(player, server::tick);
        assertEquals(-0.22, dive.y, 1e-9);
        assertTrue(dive.horizontalDistance() > 0.59);
        // A slower fall is kept; rising, standing and an undeployed sailwing in hand are left alone.
        player.setDeltaMovement(0, -0.01, 0);
        server.tick();
        // A fall already slower than the glide rate is not pushed to the glide rate.
        assertEquals(-0.01, player.getDeltaMovement().y, 1e-9);
        player.setDeltaMovement(0, 0.3, 0);
        server.tick();
        assertEquals(new Vec3(0, 0.3, 0), player.getDeltaMovement());
        player.setOnGround(true);
        player.setDeltaMovement(0, -1, 0);
        server.tick();
        // On the ground the wing does nothing, even with downward motion.
        assertEquals(-1, player.getDeltaMovement().y);
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.MAIN_HAND, wing());
        // Held in hand without deploying, the wing does not glide.
        assertEquals(-1, fall(player, server::tick).y);
    }

    @Test
    void clientTickGlidesAndTheVariometerPlingsEveryTwentyTicks() {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer local = client.player;
        // Sounds the client's sound engine has played; the test counts only those added after
        // `before`.
        List<SoundInstance> played = client.getSoundManager().soundEngine.played;
        int before = played.size();
        local.setItemSlot(EquipmentSlot.CHEST, wing());
        assertEquals(-0.065, fall(local, client::tick).y, 1e-9);
        // One tick in `fall` plus 39 here makes 40 gliding ticks, which should give two plings at
        // one per 20 ticks.
        for (int i = 1; i < 40; i++) client.tick();
        assertEquals(2, played.subList(before, played.size()).stream().filter(s -> s.getIdentifier().equals(SoundEvents.NOTE_BLOCK_PLING.value().location())).count());
        local.setOnGround(true);
        for (int i = 0; i < 40; i++) client.tick();
        // Once grounded, not a single further sound is played.
        assertEquals(before + 2, played.size());
    }

    @Test
    void rigFollowsTheGliderOrCranePackAndGoesWithBoth() {
        player.setItemSlot(EquipmentSlot.CHEST, wing());
        // The rig appears within 10 ticks of wearing the wing.
        ticks(10);
        assertEquals(1, rigs().size());
        RigEntity rig = rigs().getFirst();
        assertEquals(player.getUUID().toString(), rig.ownerId());
        // Kind 1 is the glider rig and kind 2 the crane pack rig; the same entity switches kind
        // rather than being replaced.
        assertEquals(1, rig.kind());
        player.snapTo(new Vec3(3, 5, -7));
        ticks(20);
        // After a teleport the same single rig is still the only one, standing at the player's new
        // position.
        assertEquals(List.of(rig), rigs());
        assertEquals(player.position(), rig.position());
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Content.CRANE_PACK.get()));
        ticks(1);
        assertEquals(2, rig.kind());
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        ticks(20);
        // Within 20 ticks of the chest going empty the rig is removed.
        assertTrue(rig.isRemoved());
        assertTrue(rigs().isEmpty());
    }

    @Test
    void rigRendererDrawsWingsAndPackButNotTheOwnersFirstPersonView() {
        player.setItemSlot(EquipmentSlot.CHEST, wing());
        ticks(10);
        RigEntity rig = rigs().getFirst();
        Minecraft client = Minecraft.getInstance();
        RigRenderer renderer = (RigRenderer) client.getEntityRenderDispatcher().getRenderer(rig);
        // In first person the owner's own rig draws nothing.
        assertEquals(0, draw(renderer, rig));
        client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        try {
            int wings = draw(renderer, rig);
            player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Content.CRANE_PACK.get()));
            ticks(1);
            int pack = draw(renderer, rig);
            // Wings: 16 segments and a spar; pack: 5 boxes.
            assertTrue(pack > 0);
            // Wings are 17 pieces and the pack 5, each piece drawn with the same vertex count, so
            // wings = 17 × pack / 5.
            assertEquals(17 * pack / 5, wings);
        } finally {
            // The camera is reset to first person even if an assertion fails, so later tests keep
            // the default view.
            client.options.setCameraType(CameraType.FIRST_PERSON);
        }
    }

    /** Extracts and submits the rig as the host does; returns the vertices drawn. */
    private static int draw(RigRenderer renderer, RigEntity rig) {
        // A fresh node store per call, so the vertex count covers only this one submission.
        SubmitNodeStorage nodes = new SubmitNodeStorage();
        Minecraft.getInstance().getEntityRenderDispatcher().submit(renderer.createRenderState(rig, 0), new CameraRenderState(), 0, 0, 0, new PoseStack(), nodes);
        return nodes.geometry.stream().mapToInt(g -> g.vertices().size()).sum();
    }
}

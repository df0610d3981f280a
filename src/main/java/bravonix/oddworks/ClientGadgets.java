/*
 * Client reactions to worn gear. sound shows note particles and an action-bar marker for each
 * positioned sound within 64 blocks when echo goggles are worn. variometer plays a pling once a
 * second while the local player glides in the air.
 */
package bravonix.oddworks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

/** Client-side response to worn sensory equipment. */
public final class ClientGadgets {
    /** Marks a nearby sound for the echo goggles. */
    public static void sound(SoundInstance sound) {
        var mc = Minecraft.getInstance();
        // Works only when the echo goggles are in the head slot.
        if (mc.player == null || mc.level == null
            || !mc.player.getItemBySlot(EquipmentSlot.HEAD)
            .is(Content.GLASSES.get("echo_goggles").get()))
            return;
        // Relative sounds have no world position to mark.
        if (sound == null || sound.isRelative())
            return;
        double x = sound.getX();
        double y = sound.getY();
        double z = sound.getZ();
        // Compares squared distances, so the limit is 64 blocks, which is 4096 squared.
        if (mc.player.distanceToSqr(x, y, z) > 64 * 64)
            return;
        // Deferred to the client thread. The player and level are checked again because they may
        // be gone by the time it runs.
        mc.execute(() -> {
            if (mc.level == null || mc.player == null)
                return;
            // The six notes sit at x offsets from -0.36 to +0.24, in steps of 0.12.
            for (int index = 0; index < 6; index++)
                mc.level.addParticle(ParticleTypes.NOTE, x + (index - 3) * 0.12,
                    y + 0.2, z, 0.12, 0, 0);
            mc.player.sendOverlayMessage(Component.translatable(
                "oddworks.sonic.marker", sound.getIdentifier(), (int) x, (int) y, (int) z));
        });
    }

    /** Sounds the client-side variometer while gliding. */
    public static void variometer(Player player) {
        var mc = Minecraft.getInstance();
        // Only for the local player on the client while gliding and airborne. tickCount % 20
        // limits it to one pling every 20 ticks. Sneaking lowers the pitch from 1.25 to 0.7.
        if (player == mc.player && player.level().isClientSide() && GliderItem.active(player)
            && !player.onGround() && player.tickCount % 20 == 0)
            player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 0.12F,
                player.isShiftKeyDown() ? 0.7F : 1.25F);
    }

    private ClientGadgets() {
    }
}

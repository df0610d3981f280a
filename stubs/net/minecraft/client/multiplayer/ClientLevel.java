// Stand-in for Minecraft's ClientLevel: a client-side Level whose sounds go to the client's sound manager (host stand-in, see README).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) { super(dimension, registryAccess, true); }

    // Ticks the client's block entities; client entities other than the player stay unticked.
    @Override public void tickEntities() { tickBlockEntities(); }

    public float[] cardinalLighting() { return new float[] {0.5F, 1.0F, 0.8F, 0.8F, 0.6F, 0.6F}; }

    /**
     * Plays on the client's sound manager whatever the source; Minecraft's client level plays it
     * only when the source is the local player.
     */
    @Override public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch) {
        super.playSound(source, x, y, z, sound, category, volume, pitch);
        Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound, category, volume, pitch, x, y, z));
    }

    @Override public void playSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch) {
        playSound(source, x, y, z, sound.value(), category, volume, pitch);
    }

    @Override public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }
}

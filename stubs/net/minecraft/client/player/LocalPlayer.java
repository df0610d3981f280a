// Stand-in for Minecraft's LocalPlayer: the client's own player; its sounds play on its client level (host stand-in, see README).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    @Override public boolean isSpectator() {
        var mode = net.minecraft.client.Minecraft.getInstance().gameMode;
        return mode != null && mode.getPlayerMode() == net.minecraft.world.level.GameType.SPECTATOR;
    }

    @Override public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, getX(), getY(), getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }
}

// Stand-in for Minecraft's SoundEngine: plays nothing, keeps every played sound in a list (host stand-in, see README).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {
    public final List<SoundInstance> played = new ArrayList<>();

    public PlayResult play(SoundInstance sound) {
        played.add(sound);
        return PlayResult.STARTED;
    }

    public enum PlayResult { STARTED, STARTED_SILENTLY, NOT_STARTED }
}

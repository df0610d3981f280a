// Stand-in for Minecraft's SoundManager (host stand-in, see README).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final SoundEngine soundEngine = new SoundEngine();

    public SoundEngine.PlayResult play(SoundInstance sound) { return soundEngine.play(sound); }
}

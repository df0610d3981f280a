// Stand-in for Minecraft's SimpleSoundInstance: a sound at a position (host stand-in, see README).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final SoundSource source;
    private final float volume, pitch;
    private final double x, y, z;
    private final boolean relative;

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
        this(sound.location(), source, volume, pitch, false, x, y, z);
    }

    public SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch, boolean relative, double x, double y, double z) {
        this.location = location; this.source = source; this.volume = volume; this.pitch = pitch;
        this.relative = relative; this.x = x; this.y = y; this.z = z;
    }

    @Override public Identifier getIdentifier() { return location; }
    public SoundSource getSource() { return source; }
    @Override public boolean isRelative() { return relative; }
    @Override public double getX() { return x; }
    @Override public double getY() { return y; }
    @Override public double getZ() { return z; }
    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
}

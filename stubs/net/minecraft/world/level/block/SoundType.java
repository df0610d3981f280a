// Stand-in for Minecraft's SoundType (host stand-in, see README).
package net.minecraft.world.level.block;

/**
 * Unlike Minecraft's SoundType, this stub holds no sound events, only volume and pitch.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType(1, 1), WOOD = new SoundType(1, 1), METAL = new SoundType(1, 1.5f),
            WOOL = new SoundType(1, 1), GLASS = new SoundType(1, 1), GRAVEL = new SoundType(1, 1), CROP = new SoundType(1, 1),
            EMPTY = new SoundType(1, 1);
    public final float volume, pitch;

    public SoundType(float volume, float pitch) { this.volume = volume; this.pitch = pitch; }
}

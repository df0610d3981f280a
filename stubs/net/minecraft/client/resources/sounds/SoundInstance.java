// Stand-in for Minecraft's SoundInstance (host stand-in, see README).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;

public interface SoundInstance {
    Identifier getIdentifier();
    boolean isRelative();
    double getX();
    double getY();
    double getZ();
}

// Stand-in for Minecraft's Clearable (host stand-in, see README).
package net.minecraft.world;

public interface Clearable {
    void clearContent();
}

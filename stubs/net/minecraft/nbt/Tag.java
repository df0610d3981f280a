// Stand-in for Minecraft's NBT Tag (host stand-in, see README).
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}

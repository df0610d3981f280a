// Stand-in for Minecraft's NumericTag (host stand-in, see README).
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
    default Tag copy() { return this; }
}

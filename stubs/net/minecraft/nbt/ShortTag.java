// Stand-in for Minecraft's ShortTag (host stand-in, see README).
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    public Number box() { return value; }
    /**
     * No "s" suffix, unlike Minecraft.
     */
    @Override public String toString() { return String.valueOf(value); }
}

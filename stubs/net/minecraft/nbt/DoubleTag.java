// Stand-in for Minecraft's DoubleTag (host stand-in, see README).
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    public Number box() { return value; }
    /**
     * No "d" suffix, unlike Minecraft.
     */
    @Override public String toString() { return String.valueOf(value); }
}

// Stand-in for Minecraft's FloatTag (host stand-in, see README).
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    public Number box() { return value; }
    /**
     * No "f" suffix, unlike Minecraft.
     */
    @Override public String toString() { return String.valueOf(value); }
}

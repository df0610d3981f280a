// Stand-in for Minecraft's LongTag (host stand-in, see README).
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long value) { return new LongTag(value); }
    public Number box() { return value; }
    /**
     * No "L" suffix, unlike Minecraft.
     */
    @Override public String toString() { return String.valueOf(value); }
}

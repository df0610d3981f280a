// Stand-in for Minecraft's ByteTag (host stand-in, see README).
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    public Number box() { return value; }
    /**
     * Prints "1", where Minecraft prints "1b".
     */
    @Override public String toString() { return String.valueOf(value); }
}

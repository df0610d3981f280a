// Stand-in for Minecraft's StringTag (host stand-in, see README).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }
    public Tag copy() { return this; }
    /**
     * Only double quotes are escaped; Minecraft also escapes backslashes.
     */
    @Override public String toString() { return '"' + value.replace("\"", "\\\"") + '"'; }
}

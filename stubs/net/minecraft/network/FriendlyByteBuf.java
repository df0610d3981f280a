// Stand-in for Minecraft's FriendlyByteBuf: a plain growing byte array, no netty (host stand-in, see README).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writer, reader;

    public FriendlyByteBuf writeByte(int v) { if (writer == data.length) data = Arrays.copyOf(data, data.length * 2); data[writer++] = (byte) v; return this; }
    public byte readByte() { if (reader >= writer) throw new IndexOutOfBoundsException("Buffer underflow"); return data[reader++]; }
    public FriendlyByteBuf writeVarInt(int v) { while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; } return writeByte(v); }
    /**
     * There is no five-byte limit here; Minecraft throws on a longer VarInt.
     */
    public int readVarInt() { int v = 0, shift = 0; byte b; do { b = readByte(); v |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0); return v; }
    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, 32767); }
    public FriendlyByteBuf writeUtf(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }
    public String readUtf() { return readUtf(32767); }
    public String readUtf(int max) {
        byte[] b = new byte[readVarInt()];
        for (int i = 0; i < b.length; i++) b[i] = readByte();
        String s = new String(b, StandardCharsets.UTF_8);
        // Minecraft also bounds the byte length before reading and throws DecoderException, not
        // IllegalArgumentException.
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        return s;
    }
}

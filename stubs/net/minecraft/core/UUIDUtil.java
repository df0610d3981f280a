// Stand-in for Minecraft's UUIDUtil (host stand-in, see README).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.List;
import java.util.UUID;

public final class UUIDUtil {
    /**
     * Uses a list of four ints; Minecraft's codec is built on an int stream.
     */
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(l -> l.size() != 4 ? DataResult.error(() -> "Bad UUID " + l)
            : DataResult.success(new UUID((long) l.get(0) << 32 | l.get(1) & 0xFFFFFFFFL, (long) l.get(2) << 32 | l.get(3) & 0xFFFFFFFFL)),
            u -> List.of((int) (u.getMostSignificantBits() >> 32), (int) u.getMostSignificantBits(), (int) (u.getLeastSignificantBits() >> 32), (int) u.getLeastSignificantBits()));
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(s -> {
        try { return DataResult.success(UUID.fromString(s)); } catch (IllegalArgumentException e) { return DataResult.error(() -> "Bad UUID " + s); }
    }, UUID::toString);
}

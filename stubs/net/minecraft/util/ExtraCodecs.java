// Stand-in for Minecraft's ExtraCodecs (host stand-in, see README).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.Optional;

public final class ExtraCodecs {
    public static <A> Codec<Optional<A>> optionalEmptyMap(Codec<A> codec) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Optional<A> value) {
                return value.isPresent() ? codec.encodeStart(ops, value.get()) : DataResult.success(ops.createMap(Map.of()));
            }
            public <T> DataResult<Optional<A>> parse(DynamicOps<T> ops, T input) {
                var map = ops.getMapValues(input);
                if (map.isSuccess() && map.getOrThrow().isEmpty()) return DataResult.success(Optional.empty());
                return codec.parse(ops, input).map(Optional::of);
            }
        };
    }
}

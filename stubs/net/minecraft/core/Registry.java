// Stand-in for Minecraft's Registry (host stand-in, see README).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    Identifier getKey(T value);
    int getId(T value);
    T byId(int id);
    T getValue(Identifier id);
    Optional<Holder.Reference<T>> get(Identifier id);
    Set<Identifier> keySet();
    int size();
    Holder.Reference<T> registerValue(ResourceKey<T> key, T value);

    default T getValue(ResourceKey<T> key) { return key == null ? null : getValue(key.identifier()); }
    default Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }
    default boolean containsKey(Identifier id) { return get(id).isPresent(); }
    default Stream<T> stream() { return StreamSupport.stream(spliterator(), false); }
    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> get(id).<DataResult<T>>map(h -> DataResult.success(h.value()))
                .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key() + ": " + id)), this::getKey);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { registry.registerValue(key, value); return value; }
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) { return register(registry, ResourceKey.create(registry.key(), id), value); }
    static <V, T extends V> T register(Registry<V> registry, String id, T value) { return register(registry, Identifier.parse(id), value); }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) { return registry.registerValue(key, value); }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) { return registry.registerValue(ResourceKey.create(registry.key(), id), value); }
}

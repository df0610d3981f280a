// Stand-in for Minecraft's RegistryOps (host stand-in, see README).
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> ops;
    private final HolderLookup.Provider registries;

    private RegistryOps(DynamicOps<T> ops, HolderLookup.Provider registries) { this.ops = ops; this.registries = registries; }

    public static <T> RegistryOps<T> create(DynamicOps<T> ops, HolderLookup.Provider registries) { return new RegistryOps<>(ops, registries); }
    public HolderLookup.Provider registries() { return registries; }
    public T empty() { return ops.empty(); }
    public T createNumeric(Number v) { return ops.createNumeric(v); }
    public T createString(String v) { return ops.createString(v); }
    public T createList(Stream<T> v) { return ops.createList(v); }
    public T createMap(Map<String, T> v) { return ops.createMap(v); }
    public DataResult<Number> getNumberValue(T t) { return ops.getNumberValue(t); }
    public DataResult<String> getStringValue(T t) { return ops.getStringValue(t); }
    public DataResult<Stream<T>> getStream(T t) { return ops.getStream(t); }
    public DataResult<Map<String, T>> getMapValues(T t) { return ops.getMapValues(t); }
}

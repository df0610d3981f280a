// Stand-in for Minecraft's MappedRegistry (host stand-in, see README).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) { this.key = key; this.defaultId = defaultId; }

    /**
     * Accepts registrations at any time; Minecraft's registry throws once frozen.
     */
    public Holder.Reference<T> registerValue(ResourceKey<T> key, T value) {
        if (byId.containsKey(key.identifier())) throw new IllegalStateException("Duplicate registration: " + key);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice: " + key);
        Holder.Reference<T> ref = new Holder.Reference<>(key, value);
        byId.put(key.identifier(), ref);
        byValue.put(value, ref);
        byIndex.add(value);
        return ref;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public Identifier getKey(T value) { Holder.Reference<T> r = byValue.get(value); return r != null ? r.key().identifier() : defaultId; }
    /**
     * Linear search by equals; Minecraft's looks ids up by identity.
     */
    public int getId(T value) { return byIndex.indexOf(value); }
    public T byId(int id) { return id >= 0 && id < byIndex.size() ? byIndex.get(id) : getValue(defaultId); }
    public T getValue(Identifier id) {
        Holder.Reference<T> r = id == null ? null : byId.get(id);
        if (r == null && defaultId != null && !defaultId.equals(id)) return getValue(defaultId);
        return r == null ? null : r.value();
    }
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    public Stream<Holder.Reference<T>> listElements() { return List.copyOf(byId.values()).stream(); }
    public Set<Identifier> keySet() { return java.util.Collections.unmodifiableSet(byId.keySet()); }
    public int size() { return byIndex.size(); }
    public Iterator<T> iterator() { return List.copyOf(byIndex).iterator(); }
    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}

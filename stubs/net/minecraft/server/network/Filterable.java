// Stand-in for Minecraft's Filterable (host stand-in, see README).
package net.minecraft.server.network;

import java.util.Optional;
import net.minecraft.network.chat.Component;

public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) { return new Filterable<>(value, Optional.empty()); }
    // Text pages are Filterable<Component> even when built from a MutableComponent.
    public static Filterable<Component> passThrough(Component value) { return new Filterable<>(value, Optional.empty()); }
    public T get(boolean filter) { return filter ? filtered.orElse(raw) : raw; }
}

// Stand-in for Minecraft's DataComponentType (host stand-in, see README).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;

public final class DataComponentType<T> {
    private final Supplier<Codec<T>> codec;

    private DataComponentType(Supplier<Codec<T>> codec) { this.codec = codec; }

    /**
     * Fetches the codec from its supplier on every call; Minecraft's type holds the codec itself.
     */
    public Codec<T> codec() { return codec == null ? null : codec.get(); }
    public boolean isTransient() { return codec == null; }
    public static <T> Builder<T> builder() { return new Builder<>(); }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this)); }

    public static final class Builder<T> {
        private Supplier<Codec<T>> codec;
        public Builder<T> persistent(Codec<T> codec) { this.codec = () -> codec; return this; }
        public Builder<T> persistent(Supplier<Codec<T>> codec) { this.codec = codec; return this; }
        public DataComponentType<T> build() { return new DataComponentType<>(codec); }
    }
}

// Stand-in for Minecraft's RegistryAccess (host stand-in, see README).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    @SuppressWarnings("unchecked")
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<E> r = (Registry<E>) registries.getValue(key.identifier());
                if (r == null) throw new IllegalStateException("Missing registry: " + key);
                return r;
            }
        };
    }
}

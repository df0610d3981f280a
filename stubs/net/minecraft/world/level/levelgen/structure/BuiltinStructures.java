// Stand-in for Minecraft's BuiltinStructures: a few vanilla structure keys, registered on first use (host stand-in, see README).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltinStructures {
    public static final ResourceKey<Structure> VILLAGE_PLAINS = register("village_plains");

    @SuppressWarnings("unchecked")
    private static ResourceKey<Structure> register(String name) {
        ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name));
        Registry<Structure> registry = (Registry<Structure>) BuiltInRegistries.REGISTRY.getValue(Registries.STRUCTURE.identifier());
        // This stub registers a blank Structure under the key, while Minecraft's BuiltinStructures
        // only creates the key.
        if (registry.get(key).isEmpty()) Registry.register(registry, key, new Structure());
        return key;
    }

    private BuiltinStructures() {}
}

// Stand-in for Minecraft's Enchantments: the vanilla keys named, registered on first use (host stand-in, see README).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.RecipeManager;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", "sword", 5);
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods", "sword", 5);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", "sword", 3);
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", "mining", 5);
    public static final ResourceKey<Enchantment> PROTECTION = register("protection", "armor", 4);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", "durability", 3);

    @SuppressWarnings("unchecked")
    private static ResourceKey<Enchantment> register(String name, String group, int max) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        Registry<Enchantment> registry = (Registry<Enchantment>) BuiltInRegistries.REGISTRY.getValue(Registries.ENCHANTMENT.identifier());
        // Builds a fixed definition holding only description, item group and max level;
        // Minecraft's Enchantments holds keys alone, with definitions loaded from data packs.
        if (registry.get(key).isEmpty()) Registry.register(registry, key,
            new Enchantment(Component.translatable("enchantment.minecraft." + name), "#minecraft:enchantable/" + group, max));
        return key;
    }

    private static boolean loaded;

    @SuppressWarnings("unchecked")
    public static void bootstrap() {
        if (loaded) return;
        loaded = true;
        Registry<Enchantment> registry = (Registry<Enchantment>) BuiltInRegistries.REGISTRY.getValue(Registries.ENCHANTMENT.identifier());
        RecipeManager.scanData("enchantment").forEach((id, json) -> {
            if (registry.get(id).isEmpty()) Enchantment.DIRECT_CODEC.parse(NbtOps.INSTANCE, RecipeManager.convert(NbtOps.INSTANCE, json))
                .result().ifPresent(value -> Registry.register(registry, id, value));
        });
    }

    private Enchantments() {}
}

// Stand-in for Minecraft's ItemEnchantments (host stand-in, see README).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    @SuppressWarnings("unchecked")
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Identifier.CODEC, Codec.INT).comapFlatMap(map -> {
        Enchantments.bootstrap();
        Registry<Enchantment> registry = (Registry<Enchantment>) BuiltInRegistries.REGISTRY.getValue(Registries.ENCHANTMENT.identifier());
        Map<Holder<Enchantment>, Integer> out = new LinkedHashMap<>();
        for (var entry : map.entrySet()) {
            var holder = registry.get(entry.getKey());
            if (holder.isEmpty()) return DataResult.error(() -> "Unknown enchantment " + entry.getKey());
            // Levels are stored unchecked; Minecraft's codec accepts only 1 to 255.
            out.put(holder.get(), entry.getValue());
        }
        return DataResult.success(new ItemEnchantments(out));
    }, value -> {
        Map<Identifier, Integer> out = new LinkedHashMap<>();
        value.enchantments.forEach((holder, level) -> holder.unwrapKey().ifPresent(key -> out.put(key.identifier(), level)));
        return out;
    });

    public ItemEnchantments { enchantments = Map.copyOf(enchantments); }

    public int getLevel(Holder<Enchantment> enchantment) {
        for (var entry : enchantments.entrySet()) if (entry.getKey().value() == enchantment.value()) return entry.getValue();
        return 0;
    }
    public Set<Holder<Enchantment>> keySet() { return enchantments.keySet(); }
    public boolean isEmpty() { return enchantments.isEmpty(); }

    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();

        public Mutable(ItemEnchantments from) { levels.putAll(from.enchantments); }

        public void set(Holder<Enchantment> enchantment, int level) {
            levels.keySet().removeIf(h -> h.value() == enchantment.value());
            if (level > 0) levels.put(enchantment, Math.min(level, 255));
        }
        public ItemEnchantments toImmutable() { return new ItemEnchantments(levels); }
    }
}

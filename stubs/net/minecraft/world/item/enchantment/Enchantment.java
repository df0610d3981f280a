// Stand-in for Minecraft's Enchantment: description, supported item group and max level (host stand-in, see README).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, String supportedItems, int maxLevel) {
    public static final Codec<Enchantment> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
        ComponentSerialization.CODEC.fieldOf("description").forGetter(Enchantment::description),
        Codec.STRING.fieldOf("supported_items").forGetter(Enchantment::supportedItems),
        Codec.INT.fieldOf("max_level").forGetter(Enchantment::maxLevel)
    ).apply(i, Enchantment::new));

    public int getMaxLevel() { return maxLevel; }
    public boolean canEnchant(ItemStack stack) {
        // The item judges support from the tag name after its last slash, rather than by tag
        // membership as in Minecraft.
        String group = supportedItems.substring(supportedItems.lastIndexOf('/') + 1);
        return stack.getItem().supportsEnchantments(group);
    }
}

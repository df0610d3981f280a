// Stand-in for Minecraft's EnchantmentHelper (host stand-in, see README).
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) { return stack.getEnchantments().getLevel(enchantment); }

    public static int getEnchantmentLevel(Holder<Enchantment> enchantment, LivingEntity entity) {
        int best = 0;
        // Scans every slot; Minecraft scans only the slots the enchantment applies to.
        for (EquipmentSlot slot : EquipmentSlot.values()) best = Math.max(best, getItemEnchantmentLevel(enchantment, entity.getItemBySlot(slot)));
        return best;
    }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> change) {
        // Edits ENCHANTMENTS even on enchanted books, which Minecraft keeps under
        // STORED_ENCHANTMENTS.
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(stack.getEnchantments());
        change.accept(mutable);
        ItemEnchantments result = mutable.toImmutable();
        if (result.isEmpty()) stack.remove(DataComponents.ENCHANTMENTS); else stack.set(DataComponents.ENCHANTMENTS, result);
        return result;
    }

    private EnchantmentHelper() {}
}

// Stand-in for Minecraft's Equippable (host stand-in, see README).
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record Equippable(EquipmentSlot slot) {
    public static final Codec<Equippable> CODEC = Codec.STRING.comapFlatMap(name -> Arrays.stream(EquipmentSlot.values())
        .filter(s -> s.getName().equals(name)).findFirst().map(s -> DataResult.success(new Equippable(s)))
        .orElseGet(() -> DataResult.error(() -> "Unknown slot " + name)), e -> e.slot().getName());

    public static Builder builder(EquipmentSlot slot) { return new Builder(slot); }

    public InteractionResult swapWithEquipmentSlot(ItemStack stack, Player player) {
        ItemStack worn = player.getItemBySlot(slot);
        // Only an identical item blocks the swap; Minecraft also refuses outside creative when the
        // worn item has a curse that prevents removal, and checks that the slot is usable.
        if (ItemStack.isSameItemSameComponents(stack, worn)) return InteractionResult.FAIL;
        InteractionHand hand = player.getItemInHand(InteractionHand.OFF_HAND) == stack ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack equipped = player.hasInfiniteMaterials() ? stack.copyWithCount(1) : stack.split(1);
        player.setItemSlot(slot, equipped);
        if (stack.isEmpty()) player.setItemInHand(hand, worn);
        else if (!worn.isEmpty() && !player.getInventory().add(worn)) player.drop(worn, false, false);
        return InteractionResult.SUCCESS;
    }

    public static final class Builder {
        private final EquipmentSlot slot;
        private Builder(EquipmentSlot slot) { this.slot = slot; }
        public Equippable build() { return new Equippable(slot); }
    }
}

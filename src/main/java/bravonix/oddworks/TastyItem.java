package bravonix.oddworks;

import bravonix.oddworks.platform.EntityData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Sweet clay: each one eaten stores a brick that GadgetEvents lays while sneaking. */
public final class TastyItem extends Item {
    public TastyItem(Properties properties) {
        // Each one restores 2 food with a 0.1 saturation modifier.
        super(properties.food(new FoodProperties.Builder().nutrition(2).saturationModifier(0.1F).build()));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // The count lives on the player's persistent data, so it survives relogging.
        if (!level.isClientSide() && entity instanceof Player player) {
            CompoundTag data = EntityData.of(player);
            // A missing count starts at 0, and every item eaten adds one brick.
            data.putInt("oddworksBricks", data.getIntOr("oddworksBricks", 0) + 1);
        }
        // The super call applies the food and uses up the item.
        return super.finishUsingItem(stack, level, entity);
    }
}

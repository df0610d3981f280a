/*
 * Adds a relic to a dying mob's drops. Only server-side deaths count, and only for a recently hit
 * mob that is not a player and only while the mob-drops game rule is on. The entity type's path
 * picks the relic and its configured base chance. The chance grows with the killer's looting
 * level, and on success an ItemEntity is appended to the given drop list.
 */
package bravonix.oddworks;

import java.util.List;

import bravonix.oddworks.platform.RegisteredBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.gamerules.GameRules;

/** Rolls a relic drop for recently hit mobs that have a relic. */
final class RelicEvents {

    static void drops(LivingEntity entity, DamageSource source, boolean recentlyHit, List<ItemEntity> drops) {
        if (!(entity.level() instanceof ServerLevel level) || !recentlyHit || entity instanceof Player
                || !level.getGameRules().get(GameRules.MOB_DROPS)) {
            return;
        }
        // Only the path of the id is used, so the namespace plays no part in finding a relic.
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
        RegisteredBlock<RelicBlock> relic = Content.RELICS.get(id);
        if (relic == null) {
            return;
        }
        int looting = source.getEntity() instanceof LivingEntity killer
                ? EnchantmentHelper.getEnchantmentLevel(level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING), killer) : 0;
        // Each looting level adds a quarter of the base chance: a base of 0.05 with looting III
        // gives 0.05 × 1.75 = 0.0875. The result is capped at 1.0.
        double chance = Math.min(1.0, ServerConfig.RELIC_CHANCE.get(id).get().doubleValue() * (1.0 + 0.25 * looting));
        // nextDouble lies in [0, 1), so a chance of 1.0 always drops and 0 never does.
        if (level.getRandom().nextDouble() >= chance) {
            return;
        }
        ItemEntity item = new ItemEntity(level, entity.getX(), entity.getY(), entity.getZ(), new ItemStack(relic.get()));
        item.setDefaultPickUpDelay();
        drops.add(item);
    }

    private RelicEvents() {}
}

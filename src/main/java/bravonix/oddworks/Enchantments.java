/*
 * Implements three enchantment effects for server players. A last-stand effect pays experience to
 * keep a lethal hit from taking the player below one health point. A gunpowder-fuelled explosion
 * can fire when the player is hit or falls. A luck-weighted chance of a prank involves the hit
 * player and a player attacker. beforeDamage can lower incoming damage, afterDamage reacts to
 * health actually lost, and fall reacts to a fall distance. Cooldowns and luck are kept per player
 * in the EntityData compound tag and shared across these calls.
 */
package bravonix.oddworks;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import bravonix.oddworks.platform.EntityData;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SECOND_WIND = key("second_wind");
    public static final ResourceKey<Enchantment> POWDER_KICK = key("powder_kick");
    public static final ResourceKey<Enchantment> MISCHIEF = key("mischief");
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
        EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /**
     * Builds a key in the enchantment registry from the name through Oddworks.id.
     */
    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Oddworks.id(name));
    }

    /**
     * Returns 0 when the player's registry has no such enchantment; otherwise returns the stack's
     * level of it, which is also 0 when absent.
     */
    static int level(ItemStack stack, Player player, ResourceKey<Enchantment> key) {
        return player.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
            .get(key)
            .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, stack))
            .orElse(0);
    }

    /**
     * Sums the levels over the four armor slots, so a level 2 helmet and level 1 boots give 3.
     */
    static int armor(Player player, ResourceKey<Enchantment> key) {
        int count = 0;
        for (EquipmentSlot slot : ARMOR) count += level(player.getItemBySlot(slot), player, key);
        return count;
    }

    static float beforeDamage(Player entity, DamageSource source, float damage) {
        // Non-server players and damage that bypasses invulnerability pass through unchanged.
        if (!(entity instanceof ServerPlayer player) || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return damage;
        }
        int levels = armor(player, SECOND_WIND);
        // How far below one remaining health point this hit would leave the player
        float missing = 1.0F - (player.getHealth() - damage + player.getAbsorptionAmount());
        // Nothing changes when the feature is off, no armor carries the enchantment, or the hit
        // leaves at least one point.
        if (!ServerConfig.LAST_STAND.get() || levels <= 0 || missing <= 0.0F) return damage;
        // The cost is at least 1 and is capped at Integer.MAX_VALUE; for example, health 6, no
        // absorption and damage 10 give missing 5, and with a cost setting of 10 and levels 2 that
        // is ceil(25) = 25.
        int cost = (int) Math.min(Integer.MAX_VALUE,
            Math.max(1.0, Math.ceil(missing * ServerConfig.LAST_STAND_COST.get() / levels)));
        // If the player cannot pay, nothing is taken and the full damage goes through.
        if (XpPoints.available(player) >= cost) {
            XpPoints.take(player, cost);
            // Cuts the damage so health plus absorption end at one; with 6 health the damage
            // becomes 5, and it floors at 0 when already at or below one.
            damage = Math.max(0.0F, player.getHealth() + player.getAbsorptionAmount() - 1.0F);
            player.level().sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 1,
                player.getZ(), 12, 0.3, 0.4, 0.3, 0.05);
        }
        return damage;
    }

    static void afterDamage(Player entity, DamageSource source, float healthDamage) {
        // Only server players who actually lost health react.
        if (!(entity instanceof ServerPlayer player) || healthDamage <= 0.0F) return;
        // Needs a living source entity; explosion damage never triggers it.
        if (ServerConfig.EXPLOSIVE.get() && source.getEntity() instanceof LivingEntity
            && !source.is(DamageTypeTags.IS_EXPLOSION)) {
            // Slots are tried in this order and the loop stops at the first that fires, so each
            // hit makes at most one blast; feet are left to fall.
            for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.HEAD
            }) {
                int level = consumePowder(player, slot);
                if (level > 0) {
                    explode(player, level);
                    break;
                }
            }
        }
        if (ServerConfig.FLIM_FLAM.get()
            && source.getEntity() instanceof ServerPlayer attacker && attacker != player) {
            int attack = level(attacker.getMainHandItem(), attacker, MISCHIEF);
            // Integer division: seven total armor levels give a defense of 2, and the attack level
            // must exceed it.
            int defense = armor(player, MISCHIEF) / 3;
            if (attack <= defense) return;
            CompoundTag data = EntityData.of(player);
            long now = player.level().getGameTime();
            // A missing key reads as 0, so there is no cooldown before the first prank.
            if (now < data.getLongOr("oddworksPrankReady", 0)) return;
            // Luck grows by twice the margin on each qualifying hit and is stored even when the
            // roll fails; luck 10 with attack 3 and defense 1 becomes 14, always kept within 0 to
            // 100.
            int luck = Math.clamp(data.getIntOr("oddworksLuck", 0) + (attack - defense) * 2, 0, 100);
            data.putInt("oddworksLuck", luck);
            // Luck scales the configured chance, with 100 luck giving six times the base, capped
            // at certainty.
            if (player.getRandom().nextDouble()
                < Math.min(1.0, ServerConfig.PRANK_CHANCE.get() * (1.0 + luck / 20.0))) {
                // Only kinds enabled in PRANK_EFFECTS under their lowercase name can be picked.
                List<Pranks.Kind> choices = Arrays.stream(Pranks.Kind.values())
                    .filter(k -> ServerConfig.PRANK_EFFECTS
                        .get(k.name().toLowerCase(Locale.ROOT))
                        .get())
                    .toList();
                if (!choices.isEmpty()) {
                    Pranks.Kind kind = choices.get(player.getRandom().nextInt(choices.size()));
                    // The cooldown and the luck reset only when the prank reports success.
                    if (Pranks.perform(kind, player, attacker)) {
                        data.putLong("oddworksPrankReady", now + ServerConfig.PRANK_COOLDOWN.get());
                        data.putInt("oddworksLuck", 0);
                    }
                }
            }
        }
    }

    /**
     * Returns the enchantment level after spending gunpowder and one durability, or 0 when nothing
     * fired.
     */
    static int consumePowder(ServerPlayer player, EquipmentSlot slot) {
        int level = level(player.getItemBySlot(slot), player, POWDER_KICK);
        long now = player.level().getGameTime();
        if (level < 1 || now < EntityData.of(player).getLongOr("oddworksPowderReady", 0)) return 0;
        // Needs 1 gunpowder at level 1, 2 at level 2 and 4 at level 3 or higher.
        int required = 1 << Math.min(2, level - 1);
        // Counts first so that nothing is removed unless the whole amount is present.
        int available = 0;
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (stack.is(Items.GUNPOWDER)) available += stack.getCount();
        }
        if (available < required) return 0;
        int remaining = required;
        // Takes from gunpowder stacks in inventory order until the requirement is met.
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (!stack.is(Items.GUNPOWDER)) continue;
            int taken = Math.min(remaining, stack.getCount());
            stack.shrink(taken);
            remaining -= taken;
            if (remaining == 0) break;
        }
        player.getItemBySlot(slot).hurtAndBreak(1, player, slot);
        // This 20-tick cooldown is shared by every slot and by falls.
        EntityData.of(player).putLong("oddworksPowderReady", now + 20);
        return level;
    }

    static boolean fall(Player entity, double distance) {
        // Falls of 4 blocks or less, a disabled feature, non-server players and sneaking players
        // do nothing.
        if (!ServerConfig.EXPLOSIVE.get() || distance <= 4.0
            || !(entity instanceof ServerPlayer player) || player.isShiftKeyDown()) {
            return false;
        }
        int level = consumePowder(player, EquipmentSlot.FEET);
        if (level < 1) return false;
        explode(player, level);
        // Flattens the look direction to horizontal before scaling it.
        Vec3 direction = player.getLookAngle().multiply(1, 0, 1).normalize();
        // Level 2 after a 16-block fall gives horizontal 0.4 and vertical 0.55 + 0.36 + 0.48 =
        // 1.39, with vertical capped at 2.5.
        player.setDeltaMovement(direction.scale(0.20 * level)
            .add(0, Math.min(2.5, 0.55 + 0.18 * level + 0.12 * Math.sqrt(distance)), 0));
        // Clears the accumulated fall so the boost starts fresh.
        player.fallDistance = 0;
        player.syncVelocity = true;
        return true;
    }

    private static void explode(ServerPlayer player, int level) {
        // Power is 1 plus the level with the player as source; blocks are affected only when
        // EXPLOSIVE_TERRAIN is on.
        player.level().explode(player, player.getX(), player.getY(),
            player.getZ(), 1.0F + level,
            ServerConfig.EXPLOSIVE_TERRAIN.get()
                ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE);
    }

    private Enchantments() {
    }
}

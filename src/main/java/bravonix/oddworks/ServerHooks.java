/*
 * Static entry points that forward game events to the mod's handlers: movement and ticking, damage
 * and falls, death drops, item pickup and prank expiry. Each method is a one-line delegate, and
 * return values pass through unchanged. The only logic here is the server-side filter in tick and
 * the repair check.
 */
package bravonix.oddworks;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ServerHooks {
	public static void jump(LivingEntity living) { TransportEvents.jump(living); }
	public static void tick(Player player) {
		// Only server-side players are ticked, so client copies of a player never reach either
		// handler.
		if (player instanceof ServerPlayer sp) {
			TransportEvents.tick(sp);
			GadgetEvents.tick(player);
		}
	}
	public static float beforeDamage(Player player, DamageSource source, float amount) { return Enchantments.beforeDamage(player, source, amount); }
	public static void afterDamage(Player player, DamageSource source, float amount) { Enchantments.afterDamage(player, source, amount); }
	public static boolean fall(Player player, double fall) { return Enchantments.fall(player, fall); }
	public static void beginDrops(LivingEntity entity, ServerLevel level) { DeathDrops.begin(entity, level); }
	public static void finishDrops(LivingEntity entity, DamageSource source, boolean killedByPlayer) { DeathDrops.finish(entity, source, killedByPlayer); }
	public static boolean captureDrops(ServerLevel level, Entity entity) { return DeathDrops.capture(level, entity); }
	public static void pickup(ItemEntity entity, Player player) { GadgetEvents.pickup(entity, player); }
	public static void expirePrank(Entity entity) { Pranks.entity(entity); }
	/**
	 * Returns false for ImaginaryItem stacks and for gadgets of kind EYE, and true for every other
	 * item.
	 */
	public static boolean allowRepairCombination(ItemStack stack) { return !(stack.getItem() instanceof ImaginaryItem) && !(stack.getItem() instanceof GadgetItem gadget && gadget.kind == GadgetItem.Kind.EYE); }
	private ServerHooks() {}
}

/*
 * Decides from the player's head-slot item whether a player may see, target or collide with an
 * imaginary block. Spectators always see, and pencil blocks are always solid. Without glasses,
 * only inverted blocks are allowed.
 */
package bravonix.oddworks;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;

final class ImaginaryRules {
	enum Property {
		VISIBLE, SELECTABLE, SOLID
	}

	static boolean allowed(Player player, boolean pencil, int color, boolean inverted, Property property) {
		if (property == Property.VISIBLE && player.isSpectator())
			return true;
		if (property == Property.SOLID && pencil)
			return true;
		ItemStack glasses = player.getItemBySlot(EquipmentSlot.HEAD);
		if (!(glasses.getItem() instanceof GlassesItem item))
			return inverted;
		return switch (item.kind) {
		// Undyed glasses count as white (-1 becomes 0xffffff). They match only non-pencil blocks
		// of the same colour, and inversion flips the result.
		case COLOR -> (!pencil && (DyedItemColor.getOrDefault(glasses, -1) & 0xffffff) == color) ^ inverted;
		case PENCIL -> pencil ^ inverted;
		case SPECTRUM -> property == Property.VISIBLE || inverted;
		case SOUND -> inverted;
		case ADMIN -> true;
		};
	}

	private ImaginaryRules() {
	}
}

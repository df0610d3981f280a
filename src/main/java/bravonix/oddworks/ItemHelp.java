/*
 * Adds two help lines to the tooltips of items in the oddworks namespace. key() picks a help key:
 * block items by their block's class and kind, glasses by kind, any name in Content.COMPONENTS by
 * a shared key, and anything else by its registry path. tooltip() turns that key into a gray ".1"
 * line and a dark aqua ".2" line.
 */
package bravonix.oddworks;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

final class ItemHelp {
	static String key(Item item) {
		Identifier id = BuiltInRegistries.ITEM.getKey(item);
		// Null marks an item from another namespace, and tooltip then adds nothing.
		if (!id.getNamespace().equals("oddworks"))
			return null;
		if (item instanceof BlockItem blockItem) {
			Block block = blockItem.getBlock();
			if (block instanceof LiftBlock)
				return "lift";
			if (block instanceof FieldBlock field)
				return "field." + field.kind.name().toLowerCase(Locale.ROOT);
			if (block instanceof RelicBlock)
				return "relic";
			if (block instanceof ImaginaryBlock)
				return "imaginary";
			if (block instanceof SurfaceBlock surface)
				return "surface." + surface.kind.name().toLowerCase(Locale.ROOT);
			if (block instanceof SupportBlock support)
				return "support." + support.kind.name().toLowerCase(Locale.ROOT);
		}
		if (item instanceof GlassesItem glasses)
			return "glasses." + glasses.kind.name().toLowerCase(Locale.ROOT);
		// Every registry path listed in Content.COMPONENTS shares the single "component" help
		// text.
		return Content.COMPONENTS.containsKey(id.getPath()) ? "component" : id.getPath();
	}

	static void tooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, List<Component> lines) {
		var key = key(stack.getItem());
		if (key == null)
			return;
		lines.add(Component.translatable("oddworks.help." + key + ".1").withStyle(ChatFormatting.GRAY));
		lines.add(Component.translatable("oddworks.help." + key + ".2").withStyle(ChatFormatting.DARK_AQUA));
	}

	private ItemHelp() {
	}
}

/*
 * A block item with 512 durability for placing imaginary blocks. Using it in the air cycles the
 * form kept in its stack data, and sneaking flips the inverted flag instead; ImaginaryBlock reads
 * both on placement. Each placement costs one durability point rather than the item. The display
 * name adds the current form and mode.
 */
package bravonix.oddworks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;

public final class ImaginaryItem extends BlockItem {
	public ImaginaryItem(ImaginaryBlock block, Item.Properties properties) {
		super(block, properties.durability(512));
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		// Only the server edits the data, but both sides return SUCCESS.
		if (!level.isClientSide())
			StackData.edit(player.getItemInHand(hand), nbt -> {
				if (player.isShiftKeyDown())
					nbt.putBoolean("inverted", !nbt.getBooleanOr("inverted", false));
				else
					nbt.putInt("form", (nbt.getIntOr("form", 0) + 1) % 4);
			});
		return InteractionResult.SUCCESS;
	}

	@Override
	public InteractionResult place(BlockPlaceContext context) {
		ItemStack item = context.getItemInHand();
		var player = context.getPlayer();
		var result = super.place(context);
		if (result.consumesAction() && player != null && !player.hasInfiniteMaterials()) {
			// Puts back the item the base placement took, so the stack loses one durability point
			// instead. Players with infinite materials pay nothing.
			item.setCount(1);
			item.hurtAndBreak(1, player,
					context.getHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
		}
		return result;
	}

	@Override
	public Component getName(ItemStack stack) {
		CompoundTag data = StackData.read(stack);
		return Component.translatable("oddworks.imaginary.name", super.getName(stack),
				Component.translatable("oddworks.imaginary.form." + Math.clamp(data.getIntOr("form", 0), 0, 3)),
				Component.translatable(
						"oddworks.imaginary." + (data.getBooleanOr("inverted", false) ? "inverted" : "normal")));
	}
}

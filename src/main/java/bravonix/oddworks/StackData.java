/*
 * Reads and edits an item stack's custom data component. read returns a copy, falling back to an
 * empty tag, so changing it leaves the stack untouched. Changes reach the stack only through edit.
 */
package bravonix.oddworks;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

final class StackData {
	static CompoundTag read(ItemStack stack) { return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag(); }
	static void edit(ItemStack stack, Consumer<CompoundTag> changes) { CustomData.update(DataComponents.CUSTOM_DATA, stack, changes); }
	private StackData() {}
}

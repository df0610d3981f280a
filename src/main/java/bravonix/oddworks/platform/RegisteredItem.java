/*
 * A Registered whose registry type is fixed to Item, while callers still see the concrete item
 * class T.
 */
package bravonix.oddworks.platform;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class RegisteredItem<T extends Item> extends Registered<Item, T> {
	RegisteredItem(ResourceKey<Item> key, Supplier<T> factory) {
		super(key, factory);
	}
}

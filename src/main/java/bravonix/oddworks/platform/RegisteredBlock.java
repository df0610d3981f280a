/*
 * A Registered whose registry type is fixed to Block, while callers still see the concrete block
 * class T.
 */
package bravonix.oddworks.platform;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public final class RegisteredBlock<T extends Block> extends Registered<Block, T> {
	RegisteredBlock(ResourceKey<Block> key, Supplier<T> factory) {
		super(key, factory);
	}
}

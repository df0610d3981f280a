/*
 * Collects named entries for one registry and namespace, putting off building each object behind a
 * factory until register() runs. The register methods and the Blocks and Items helpers build a
 * ResourceKey from the namespace and name and append to one shared entry list. register() then
 * looks up the live registry by key and hands it to each entry in the order the entries were
 * declared. A set can be registered only once, and block items reach their block through its entry
 * rather than the block itself.
 */
package bravonix.oddworks.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class RegistrySet<R> {
	private final ResourceKey<? extends Registry<R>> registryKey;
	private final String namespace;

	/**
	 * Kept in declaration order; the subclasses append to it directly, so their typed entries join
	 * the same register() pass.
	 */
	protected final List<Registered<R, ? extends R>> entries = new ArrayList<>();
	/**
	 * Set only after every entry has been handed the registry, so an exception partway through
	 * leaves it false.
	 */
	private boolean registered;

	protected RegistrySet(ResourceKey<? extends Registry<R>> registryKey, String namespace) {
		this.registryKey = registryKey;
		this.namespace = namespace;
	}

	public static <R> RegistrySet<R> create(ResourceKey<? extends Registry<R>> key, String namespace) {
		return new RegistrySet<>(key, namespace);
	}

	public static Blocks createBlocks(String namespace) {
		return new Blocks(namespace);
	}

	public static Items createItems(String namespace) {
		return new Items(namespace);
	}

	protected ResourceKey<R> key(String name) {
		return ResourceKey.create(this.registryKey, Identifier.fromNamespaceAndPath(this.namespace, name));
	}

	public <T extends R> Registered<R, T> register(String name, Supplier<T> factory) {
		Registered<R, T> entry = new Registered<>(this.key(name), factory);
		this.entries.add(entry);
		return entry;
	}

	public <T extends R> Registered<R, T> register(String name, Function<Identifier, T> factory) {
		return this.register(name, () -> factory.apply(this.key(name).identifier()));
	}

	public List<Registered<R, ? extends R>> getEntries() {
		// Returns an unmodifiable snapshot, so later additions don't show in it and callers can't
		// change the set through it.
		return List.copyOf(this.entries);
	}

	public void register() {
		if (this.registered) throw new IllegalStateException("Registry set registered twice: " + this.registryKey);

		@SuppressWarnings("unchecked")
		Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.getValue(this.registryKey.identifier());
		if (registry == null) throw new IllegalStateException("Unknown registry: " + this.registryKey);

		this.entries.forEach(entry -> entry.register(registry));
		this.registered = true;
	}

	public static final class Blocks extends RegistrySet<Block> {
		private Blocks(String namespace) {
			super(Registries.BLOCK, namespace);
		}

		public <T extends Block> RegisteredBlock<T> registerBlock(
				String name,
				Function<BlockBehaviour.Properties, T> factory,
				UnaryOperator<BlockBehaviour.Properties> properties
		) {
			ResourceKey<Block> key = this.key(name);
			RegisteredBlock<T> entry = new RegisteredBlock<>(
					key,
					() -> factory.apply(properties.apply(BlockBehaviour.Properties.of().setId(key)))
			);
			this.entries.add(entry);
			return entry;
		}
	}

	public static final class Items extends RegistrySet<Item> {
		private Items(String namespace) {
			super(Registries.ITEM, namespace);
		}

		public <T extends Item> RegisteredItem<T> registerItem(String name, Function<Item.Properties, T> factory) {
			return this.registerItem(name, factory, p -> p);
		}

		public <T extends Item> RegisteredItem<T> registerItem(
				String name,
				Function<Item.Properties, T> factory,
				UnaryOperator<Item.Properties> properties
		) {
			ResourceKey<Item> key = this.key(name);
			RegisteredItem<T> entry = new RegisteredItem<>(
					key,
					() -> factory.apply(properties.apply(new Item.Properties().setId(key)))
			);
			this.entries.add(entry);
			return entry;
		}

		public RegisteredItem<Item> registerSimpleItem(String name) {
			return this.registerItem(name, Item::new);
		}

		public RegisteredItem<BlockItem> registerSimpleBlockItem(RegisteredBlock<?> block) {
			// block.get() is called only inside the item factory, so the block is read when this
			// item is built, not when it is declared; the item reuses the block's path as its name
			// in this set's namespace.
			return this.registerItem(
					block.getId().getPath(),
					p -> new BlockItem(block.get(), p.useBlockDescriptionPrefix())
			);
		}
	}
}

/*
 * Pairs a registry key with a factory that runs once, at registration, to create and register the
 * value. After that, get and value return that instance, while a read before registration or a
 * second registration throws.
 */
package bravonix.oddworks.platform;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/// A registry key paired with the factory that creates its value when registered.
public class Registered<R, T extends R> implements Supplier<T> {
	private final ResourceKey<R> key;
	private final Supplier<T> factory;
	private T value;

	Registered(ResourceKey<R> key, Supplier<T> factory) {
		this.key = key;
		this.factory = factory;
	}

	void register(Registry<R> registry) {
		if (value != null) throw new IllegalStateException("Duplicate registration: " + key);
		// The factory runs only here, so the object is not built until its registry is filled.
		value = factory.get();
		Registry.register(registry, key, value);
	}

	@Override
	public T get() {
		if (value == null) throw new IllegalStateException("Content requested before registration: " + key);
		return value;
	}

	public T value() {
		return get();
	}

	public ResourceKey<R> getKey() {
		return key;
	}

	public Identifier getId() {
		return key.identifier();
	}
}

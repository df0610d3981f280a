/*
 * Holds typed, range-checked settings keyed by dotted paths, built once through Builder and then
 * filled from a JSON file. Builder keeps a group stack and a pending comment to form each key and
 * its description, and build freezes both maps. The load method reads the file into each Value,
 * keeps the result as the local snapshot, and writes a default file with a _comments object when
 * nothing exists at the path. Calling apply replaces every value from another tree, and
 * restoreLocal returns to the loaded ones.
 */
package bravonix.oddworks.platform;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/// A JSON settings tree of bounded values keyed by dotted paths.
public final class ConfigValues {
	private final Map<String, Value<?>> values;
	private final Map<String, String> descriptions;
	/**
	 * Values as loaded from disk; this stays null until a load succeeds, so restoreLocal does
	 * nothing before that.
	 */
	private JsonObject local;

	private ConfigValues(Map<String, Value<?>> values, Map<String, String> descriptions) {
		// Immutable copies in definition order, so later builder calls cannot change a built tree.
		this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
		this.descriptions = Collections.unmodifiableMap(new LinkedHashMap<>(descriptions));
	}

	/// Load the file, falling back to defaults for missing or invalid values, and
	/// write a documented default file if none exists yet.
	public void load(Path file) {
		try {
			// A file that is not a JSON object throws here and is rethrown below as
			// IllegalStateException; with no file, every value keeps its initial.
			if (Files.isRegularFile(file)) apply(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
			local = snapshot();
			// Writes only when nothing exists at the path, so an existing file or directory is
			// left untouched.
			if (!Files.exists(file)) {
				Files.createDirectories(file.getParent());
				JsonObject output = snapshot();
				JsonObject comments = new JsonObject();
				descriptions.forEach(comments::addProperty);
				// The _comments entry is not a defined key, so apply ignores it on the next load.
				output.add("_comments", comments);
				Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(output) + "\n");
			}
		} catch (IOException | RuntimeException ex) {
			throw new IllegalStateException("Cannot load Oddworks settings: " + file, ex);
		}
	}

	/// The complete current value tree.
	public JsonObject snapshot() {
		JsonObject json = new JsonObject();
		// Keys are written flat, e.g. "tank.capacity" as one property name rather than as nested
		// objects.
		values.forEach((key, value) -> value.write(json, key));
		return json;
	}

	/// Replace the current values from a snapshot; missing or invalid entries fall back to defaults.
	public void apply(JsonObject json) {
		// Each defined key reads only its own entry: undefined keys in json are ignored, and a
		// defined key missing from json resets to its initial value rather than keeping the
		// current one.
		values.forEach((key, value) -> value.read(json, key));
	}

	/// Reapply the values captured at the last load.
	public void restoreLocal() {
		if (local != null) apply(local);
	}

	/**
	 * One setting with a fixed initial value and a mutable current value; subclasses supply the
	 * domain check and the JSON conversion.
	 */
	public abstract static class Value<T> {
		private final T initial;
		protected T value;

		Value(T initial) {
			this.initial = initial;
			value = initial;
		}

		public T get() {
			return value;
		}

		/**
		 * Updates made in code throw on out-of-range input, whereas read quietly falls back to the
		 * initial value.
		 */
		public void set(T candidate) {
			if (!valid(candidate)) throw new IllegalArgumentException("Oddworks value out of bounds: " + candidate);
			value = candidate;
		}

		/// Reject a value outside this definition's domain.
		protected abstract boolean valid(T candidate);

		abstract void write(JsonObject json, String key);

		abstract T parse(JsonObject json, String key);

		/**
		 * A parse failure or an out-of-domain value both give the initial value; e.g. an IntValue
		 * with range 1..10 that reads 15 ends at its initial.
		 */
		void read(JsonObject json, String key) {
			T candidate = initial;
			try {
				if (json.has(key)) candidate = parse(json, key);
			} catch (RuntimeException ex) {
				candidate = initial;
			}
			value = valid(candidate) ? candidate : initial;
		}
	}

	public static final class IntValue extends Value<Integer> {
		private final int minimum;
		private final int maximum;

		IntValue(int initial, int minimum, int maximum) {
			super(initial);
			this.minimum = minimum;
			this.maximum = maximum;
		}

		@Override
		protected boolean valid(Integer candidate) {
			// Both bounds are inclusive.
			return candidate >= minimum && candidate <= maximum;
		}

		@Override
		void write(JsonObject json, String key) {
			json.addProperty(key, value);
		}

		@Override
		Integer parse(JsonObject json, String key) {
			// BigDecimal with intValueExact throws on 2.5 or 3000000000 instead of truncating, and
			// read then uses the initial value.
			BigDecimal number = json.get(key).getAsBigDecimal();
			return number.intValueExact();
		}
	}

	public static final class DoubleValue extends Value<Double> {
		private final double minimum;
		private final double maximum;

		DoubleValue(double initial, double minimum, double maximum) {
			super(initial);
			this.minimum = minimum;
			this.maximum = maximum;
		}

		@Override
		protected boolean valid(Double candidate) {
			// NaN and infinities are rejected even when a bound is itself infinite.
			return Double.isFinite(candidate) && candidate >= minimum && candidate <= maximum;
		}

		@Override
		void write(JsonObject json, String key) {
			json.addProperty(key, value);
		}

		@Override
		Double parse(JsonObject json, String key) {
			return json.get(key).getAsDouble();
		}
	}

	public static final class BooleanValue extends Value<Boolean> {
		BooleanValue(boolean initial) {
			super(initial);
		}

		@Override
		protected boolean valid(Boolean candidate) {
			// The parse method never returns null, so only a null passed to set can fail here.
			return candidate != null;
		}

		@Override
		void write(JsonObject json, String key) {
			json.addProperty(key, value);
		}

		@Override
		Boolean parse(JsonObject json, String key) {
			JsonElement element = json.get(key);
			// Only a JSON boolean literal is accepted; anything else throws, and read falls back
			// to the initial value.
			if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) throw new IllegalArgumentException(key);
			return element.getAsBoolean();
		}
	}

	public static final class Builder {
		private final Map<String, Value<?>> values = new LinkedHashMap<>();
		private final Map<String, String> descriptions = new LinkedHashMap<>();
		/**
		 * Open group names, outermost first, that prefix each new key.
		 */
		private final ArrayDeque<String> path = new ArrayDeque<>();
		/**
		 * Description for the next defined setting only; add consumes it.
		 */
		private String comment;

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public Builder push(String group) {
			path.addLast(group);
			return this;
		}

		public Builder pop() {
			// Calling pop without a matching push throws NoSuchElementException from ArrayDeque.
			path.removeLast();
			return this;
		}

		private <T extends Value<?>> T add(String name, T value) {
			// E.g. after push("tank") and push("limits"), define("max", ...) gets the key
			// tank.limits.max.
			String key = path.isEmpty() ? name : String.join(".", path) + "." + name;
			// The duplicate check throws before the comment is consumed, so a rejected definition
			// leaves the pending comment for the next one.
			if (values.putIfAbsent(key, value) != null) throw new IllegalArgumentException("Duplicate setting: " + key);
			if (comment != null) {
				descriptions.put(key, comment);
				comment = null;
			}
			return value;
		}

		public IntValue defineInRange(String name, int initial, int minimum, int maximum) {
			return add(name, new IntValue(initial, minimum, maximum));
		}

		public DoubleValue defineInRange(String name, double initial, double minimum, double maximum) {
			return add(name, new DoubleValue(initial, minimum, maximum));
		}

		public BooleanValue define(String name, boolean initial) {
			return add(name, new BooleanValue(initial));
		}

		public ConfigValues build() {
			return new ConfigValues(values, descriptions);
		}
	}
}

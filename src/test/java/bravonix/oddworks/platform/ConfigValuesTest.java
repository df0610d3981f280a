/*
 * Checks ConfigValues against a JSON file in a temporary folder, with spec building fresh values:
 * range (default 8, within 1..16, with a comment), and force and lava inside a group. A missing
 * file is written with defaults, dotted keys for grouped values and comments under _comments;
 * out-of-range or wrongly typed values and missing keys fall back to defaults on each load, and
 * malformed JSON throws without touching the file.
 */
package bravonix.oddworks.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigValuesTest {
	@TempDir
	Path folder;

	/**
	 * Reassigned on every spec call, so they read from the last built values.
	 */
	private ConfigValues.IntValue range;
	private ConfigValues.DoubleValue force;
	private ConfigValues.BooleanValue lava;

	private ConfigValues spec() {
		ConfigValues.Builder builder = new ConfigValues.Builder();
		range = builder.comment("Range in blocks.").defineInRange("range", 8, 1, 16);
		builder.push("group");
		force = builder.defineInRange("force", 0.12, 0.01, 0.5);
		lava = builder.define("lava", true);
		builder.pop();
		return builder.build();
	}

	@Test
	void missingFileIsWrittenWithDefaultsAndComments() throws Exception {
		// The config folder does not exist yet, so load must create it too.
		Path file = folder.resolve("config/oddworks-server.json");
		spec().load(file);
		JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
		assertEquals(8, written.get("range").getAsInt());
		assertEquals(0.12, written.get("group.force").getAsDouble());
		assertTrue(written.get("group.lava").getAsBoolean());
		assertEquals("Range in blocks.", written.getAsJsonObject("_comments").get("range").getAsString());
	}

	@Test
	void presentFileIsReadAndBadValuesFallBackToDefaults() throws Exception {
		Path file = folder.resolve("oddworks-server.json");
		// 40 is outside 1..16 and "false" is a string, so both fall back; 0.3 is in range and
		// kept.
		Files.writeString(file, "{\"range\": 40, \"group.force\": 0.3, \"group.lava\": \"false\"}");
		ConfigValues values = spec();
		values.load(file);
		assertEquals(8, range.get());
		assertEquals(0.3, force.get());
		assertTrue(lava.get());
		// On reload, 2.5 is not a whole number, so range falls back to 8, and the missing force
		// returns to 0.12 instead of keeping 0.3.
		Files.writeString(file, "{\"range\": 2.5, \"group.lava\": false}");
		values.load(file);
		assertEquals(8, range.get());
		assertFalse(lava.get());
		assertEquals(0.12, force.get());
	}

	@Test
	void malformedJsonFailsTheLoadAndKeepsTheFile() throws Exception {
		Path file = folder.resolve("oddworks-server.json");
		Files.writeString(file, "{\"range\": ");
		assertThrows(IllegalStateException.class, () -> spec().load(file));
		assertEquals("{\"range\": ", Files.readString(file));
	}
}

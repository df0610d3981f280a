/*
 * Declares the mod's server settings as a single spec, built once when the class first loads, and
 * exposes a live handle for each setting that other code reads with get(). Plain settings come
 * first. Next is an "enchantments" section with a "pranks" subsection nested inside it, then a
 * "relics" section. Each push must be closed by a matching pop before build() runs. The two maps
 * get one toggle or chance for each enum constant, so adding a Pranks.Kind or RelicSpecies adds a
 * setting without further edits here.
 */
package bravonix.oddworks;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import bravonix.oddworks.platform.ConfigValues;

public final class ServerConfig {
	public static final ConfigValues SPEC;
	public static final ConfigValues.IntValue LIFT_RANGE, FAN_RANGE, SPONGE_RANGE, SPRINKLER_RANGE, SCAFFOLD_TICKS, CURSOR_RANGE;
	public static final ConfigValues.DoubleValue FAN_FORCE, CURSOR_COST, LAST_STAND_COST, PRANK_CHANCE;
	public static final ConfigValues.BooleanValue SPONGE_LAVA, GRAVES, EGG_TERRAIN, EGG_BLOCKS, LAST_STAND, EXPLOSIVE, FLIM_FLAM, EXPLOSIVE_TERRAIN;
	/**
	 * Keyed by each Pranks.Kind name in lower case, in enum order (LinkedHashMap keeps insertion
	 * order); every toggle defaults to enabled.
	 */
	public static final Map<String, ConfigValues.BooleanValue> PRANK_EFFECTS = new LinkedHashMap<>();
	/**
	 * Keyed by RelicSpecies id; every entry defaults to 0.02 and is limited to 0.0–1.0.
	 */
	public static final Map<String, ConfigValues.DoubleValue> RELIC_CHANCE = new LinkedHashMap<>();
	public static final ConfigValues.IntValue PRANK_COOLDOWN;

	static {
		ConfigValues.Builder builder = new ConfigValues.Builder();
		LIFT_RANGE = builder.comment("Maximum vertical lift connection distance in blocks.").defineInRange("liftRange", 64, 2, 256);
		FAN_RANGE = builder.comment("Airflow range. Solid collision shapes obstruct airflow.").defineInRange("fanRange", 8, 1, 16);
		FAN_FORCE = builder.comment("Acceleration at maximum redstone power before distance attenuation.").defineInRange("fanForce", 0.12, 0.01, 0.5);
		SPONGE_RANGE = builder.comment("Liquid removal cube radius; stored fluids are preserved.").defineInRange("spongeRange", 3, 1, 6);
		SPONGE_LAVA = builder.comment("Allow thirst stones to remove exposed lava.").define("spongeRemovesLava", true);
		SPRINKLER_RANGE = builder.comment("Watering radius around the rainmaker.").defineInRange("sprinklerRange", 4, 1, 8);
		SCAFFOLD_TICKS = builder.comment("Temporary frame expiry interval; nearby players postpone dismantling.").defineInRange("scaffoldTicks", 600, 20, 24000);
		GRAVES = builder.comment("Store player death drops in an owner-protected keepsake when a safe position is available.").define("graves", true);
		CURSOR_RANGE = builder.comment("Maximum remote activation distance in loaded terrain.").defineInRange("cursorRange", 128, 8, 256);
		CURSOR_COST = builder.comment("XP points per block beyond the first five blocks of remote activation.").defineInRange("cursorCost", 1.0, 0.0, 10.0);
		EGG_TERRAIN = builder.comment("Allow the auric seed hatching explosion to damage terrain.").define("eggTerrainDamage", false);
		EGG_BLOCKS = builder.comment("Let an owned auric seed temporarily lift nearby movable blocks, preserving contents and returning them.").define("eggLiftsBlocks", false);
		// Every definition until the matching pop below goes into the "enchantments" section.
		builder.push("enchantments");
		LAST_STAND = builder.define("secondWind", true);
		LAST_STAND_COST = builder.comment("XP points per health point saved, divided by total equipped enchantment levels.").defineInRange("secondWindPointCost", 50.0, 1.0, 1000.0);
		EXPLOSIVE = builder.define("powderKick", true);
		EXPLOSIVE_TERRAIN = builder.comment("Explosive enchantment terrain damage.").define("powderTerrainDamage", false);
		FLIM_FLAM = builder.define("mischief", true);
		PRANK_CHANCE = builder.defineInRange("mischiefBaseChance", 0.15, 0.0, 1.0);
		PRANK_COOLDOWN = builder.defineInRange("mischiefCooldownTicks", 300, 20, 24000);
		// Opens "pranks" inside "enchantments"; the two pops that follow close them innermost
		// first.
		builder.push("pranks");
		for (Pranks.Kind prank : Pranks.Kind.values())
			PRANK_EFFECTS.put(prank.name().toLowerCase(Locale.ROOT), builder.define(prank.name().toLowerCase(Locale.ROOT), true));
		builder.pop();
		builder.pop();
		builder.push("relics");
		// species.id serves as both the map key and the setting name, so the two always match.
		for (RelicSpecies species : RelicSpecies.values())
			RELIC_CHANCE.put(species.id, builder.comment("Drop probability after a player-assisted kill.").defineInRange(species.id, 0.02, 0.0, 1.0));
		builder.pop();
		// Runs only after all sections are popped, so the built spec holds every value defined
		// above.
		SPEC = builder.build();
	}

	private ServerConfig() {}
}

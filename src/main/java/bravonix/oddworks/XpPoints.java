/*
 * Converts player levels to total experience points with exact integer formulas, and removes
 * points from a player.
 */
package bravonix.oddworks;

import net.minecraft.world.entity.player.Player;

/** Exact vanilla experience-point conversion helpers. */
public final class XpPoints {
	public static final int MB_PER_POINT = 20;
	public static final int PHIAL_POINTS = 7;

	/**
	 * Negative levels count as 0. The formula is piecewise: level 16 gives 352 points, and level
	 * 17 gives (1445 - 1377 + 720) / 2 = 394.
	 */
	public static long baseForLevel(int level) {
		long n = Math.max(0, level);
		if (n <= 16) {
			return n * n + 6 * n;
		}
		if (n <= 31) {
			return (5 * n * n - 81 * n + 720) / 2;
		}
		return (9 * n * n - 325 * n + 4440) / 2;
	}

	public static int available(Player player) {
		// Adds the fraction of the current level, rounded, then clamps the total into the int
		// range.
		long total = baseForLevel(player.experienceLevel)
				+ Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
		return (int) Math.min(Integer.MAX_VALUE, Math.max(0, total));
	}

	public static int take(Player player, int points) {
		int taken = Math.min(Math.max(0, points), available(player));
		// Removes the clamped amount by granting negative points.
		player.giveExperiencePoints(-taken);
		return taken;
	}

	private XpPoints() {
	}
}

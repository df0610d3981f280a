/*
 * Rotates 8x8 bit masks, where bit y*8+x is column x of row y, by quarter turns; negative turn
 * counts wrap through floorMod.
 */
package bravonix.oddworks;

/** Helpers for 8x8 bit-mask patterns. */
final class PatternGrid {
	static long rotate(long mask) {
		long result = 0;
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++)
				if ((mask & 1L << y * 8 + x) != 0) result |= 1L << (x * 8) + 7 - y;
		return result;
	}

	static long rotate(long mask, int times) {
		for (int i = 0; i < Math.floorMod(times, 4); i++) mask = rotate(mask);
		return mask;
	}

	private PatternGrid() {}
}

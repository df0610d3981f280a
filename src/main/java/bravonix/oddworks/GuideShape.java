/*
 * Lists the block positions of a guide shape of the given size, centred one block above a base
 * position. Form 0 is a box and 1 a cylinder. Form 2 is an ellipsoid, and form 3 is a dome that
 * rises from its floor. Only the shell is kept unless fill is set.
 */
package bravonix.oddworks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

final class GuideShape {
	static List<BlockPos> cells(BlockPos base, int sizeX, int sizeY, int sizeZ, int form, boolean fill) {
		var positions = new ArrayList<BlockPos>();
		for (var x = 0; x < sizeX; x++)
			for (var y = 0; y < sizeY; y++)
				for (var z = 0; z < sizeZ; z++) {
					// Maps each cell centre onto the range -1 to 1; with sizeX 4, x 0 gives (1 -
					// 4) / 4 = -0.75.
					var dx = (2 * x + 1.0 - sizeX) / sizeX;
					var dy = (2 * y + 1.0 - sizeY) / sizeY;
					var dz = (2 * z + 1.0 - sizeZ) / sizeZ;
					var distance = switch (form) {
					case 1 -> dx * dx + dz * dz;
					case 2 -> dx * dx + dy * dy + dz * dz;
					case 3 -> dx * dx + y * y / (double) (sizeY * sizeY) + dz * dz;
					default -> 0.0;
					};
					var inside = distance <= 1.0;
					boolean visible;
					if (form == 0)
						visible = x == 0 || x == sizeX - 1 || y == 0 || y == sizeY - 1 || z == 0 || z == sizeZ - 1;
					else {
						// Sets the shell thickness: with a smallest horizontal size of 8, inner is
						// 0.75, so cells at squared distance 0.5625 or more stay. The floor always
						// stays, and so does the top of a cylinder.
						var inner = Math.max(0.0, 1.0 - 2.0 / Math.min(sizeX, sizeZ));
						visible = distance >= inner * inner || y == 0 || form == 1 && y == sizeY - 1;
					}
					if (inside && (fill || visible))
						positions.add(base.offset(x - sizeX / 2, y + 1, z - sizeZ / 2));
				}
		return positions;
	}

	private GuideShape() {
	}
}

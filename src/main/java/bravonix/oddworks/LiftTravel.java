/*
 * Teleports a player between lift blocks of the same colour in one vertical column. origin() finds
 * the block under the feet. destination() looks up or down for the nearest matching lift with room
 * on top. travel() moves the player there, turns them to the lift's facing if it rotates, and
 * plays a sound. It also clears their motion and fall distance.
 */
package bravonix.oddworks;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LiftTravel {
	public static BlockPos origin(Player player) {
		// Looks 0.05 below the feet, so a player standing on a block gets that block and not the
		// air cell their feet are in.
		return BlockPos.containing(player.getX(), player.getY() - 0.05, player.getZ());
	}

	public static BlockPos destination(Level level, BlockPos origin, int direction, Player player) {
		// Only 1 (up) and -1 (down) are accepted.
		if (direction != 1 && direction != -1)
			return null;
		var sourceState = level.getBlockState(origin);
		if (!(sourceState.getBlock() instanceof LiftBlock source))
			return null;
		// The range is inclusive, so range 3 checks 1, 2 and 3 blocks away. The search ends at the
		// world's height limits or an unloaded chunk, and it skips lifts of another colour.
		for (var delta = 1; delta <= ServerConfig.LIFT_RANGE.get(); delta++) {
			var position = origin.offset(0, delta * direction, 0);
			if (level.isOutsideBuildHeight(position) || !level.hasChunkAt(position))
				return null;
			var state = level.getBlockState(position);
			if (!(state.getBlock() instanceof LiftBlock target) || source.color != target.color
					|| !level.getFluidState(position.above()).isEmpty()
					|| !level.getFluidState(position.above(2)).isEmpty())
				continue;
			var destination = position.getY() + 1.0;
			// Shifts the player's current box so its feet sit centred on top of the target. If it
			// is outside the border or collides, the search goes on farther.
			var bounds = player.getBoundingBox().move(position.getX() + 0.5 - player.getX(),
					destination - player.getY(), position.getZ() + 0.5 - player.getZ());
			if (level.getWorldBorder().isWithinBounds(bounds) && level.noCollision(player, bounds))
				return position;
		}
		return null;
	}

	public static boolean travel(ServerPlayer player, int direction) {
		return travel(player, origin(player), direction);
	}

	static boolean travel(ServerPlayer player, BlockPos origin, int direction) {
		// Players who are riding, sleeping or spectating do not travel.
		if (player.isPassenger() || player.isSleeping() || player.isSpectator())
			return false;
		var destination = destination(player.level(), origin, direction, player);
		if (destination == null)
			return false;
		var state = player.level().getBlockState(destination);
		// Rotating lifts take yaw from their FACING; other lifts keep the player's own yaw.
		var yaw = ((LiftBlock) state.getBlock()).rotating ? state.getValue(LiftBlock.FACING).toYRot() : player.getYRot();
		var moved = player.teleportTo(player.level(), destination.getX() + 0.5, destination.getY() + 1.0,
				destination.getZ() + 0.5, Set.of(), yaw, player.getXRot(), false);
		if (moved) {
			player.level().playSound(null, destination, Audio.LIFT.get(), SoundSource.BLOCKS, 0.6f, 1f);
			// Zeroing velocity and fall distance stops the player from keeping momentum or taking
			// fall damage after the jump.
			player.setDeltaMovement(Vec3.ZERO);
			player.fallDistance = 0;
		}
		return moved;
	}

	private LiftTravel() {
	}
}

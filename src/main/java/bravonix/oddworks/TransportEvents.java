package bravonix.oddworks;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** Starts lift rides: jumping goes up, starting to sneak goes down. */
final class TransportEvents {
	/**
	 * Players who were sneaking on their previous tick; weak, so players who leave drop out.
	 */
	private static final Set<ServerPlayer> SNEAKING = Collections.newSetFromMap(new WeakHashMap<>());

	static void jump(LivingEntity living) {
		// Only players ride lifts; every other jumping entity is ignored.
		if (living instanceof ServerPlayer player && onLift(player))
			LiftTravel.travel(player, 1);
	}

	static void tick(ServerPlayer player) {
		if (!player.isShiftKeyDown()) {
			SNEAKING.remove(player);
			return;
		}
		// Only the tick on which sneaking starts rides down, so holding sneak moves one lift.
		if (SNEAKING.add(player) && onLift(player))
			LiftTravel.travel(player, -1);
	}

	private static boolean onLift(ServerPlayer player) {
		// The lift is looked up at LiftTravel's origin for the player, not the player's own
		// position.
		return player.level().getBlockState(LiftTravel.origin(player)).getBlock() instanceof LiftBlock;
	}

	private TransportEvents() {
	}
}

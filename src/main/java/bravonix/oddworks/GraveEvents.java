/*
 * Moves a dying player's dropped item entities into a grave block placed near the death spot, then
 * tells the player the grave's coordinates and dimension. The method looks for a free spot, places
 * the grave and copies one stack into each container slot. Each item it moves is removed from the
 * caller's drops list and discarded, so anything that does not fit stays in that list and drops as
 * usual.
 */
package bravonix.oddworks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;

final class GraveEvents {
	static void drops(ServerPlayer player, List<ItemEntity> drops) {
		if (!ServerConfig.GRAVES.get() || drops.isEmpty())
			return;
		ServerLevel level = player.level();
		var origin = player.blockPosition();
		BlockPos selected = null;
		// Widens the search from radius 0 to 4, each time scanning a square from the player's
		// block level to 4 blocks above. The first spot that is loaded, inside the border, air,
		// free of fluid and open to the player wins.
		find: for (var radius = 0; radius <= 4; radius++)
			for (var pos : BlockPos.betweenClosed(origin.offset(-radius, 0, -radius),
					origin.offset(radius, 4, radius))) {
				if (level.isOutsideBuildHeight(pos) || !level.hasChunkAt(pos)
						|| !level.getWorldBorder().isWithinBounds(pos) || !level.getBlockState(pos).isAir()
						|| !level.getFluidState(pos).isEmpty() || !level.mayInteract(player, pos))
					continue;
				// betweenClosed hands out a position object that it changes on each step, so it is
				// copied before it leaves the loop.
				selected = pos.immutable();
				break find;
			}
		if (selected == null || !level.setBlock(selected, Content.GRAVE.get().defaultBlockState(), Block.UPDATE_ALL)
				|| !(level.getBlockEntity(selected) instanceof GraveEntity grave))
			return;
		grave.owner = player.getUUID();
		grave.ownerName = player.getPlainTextName();
		var slot = 0;
		// Filling stops when the grave runs out of slots, and the leftover entities remain in
		// drops.
		for (var iterator = drops.iterator(); iterator.hasNext() && slot < grave.getContainerSize();) {
			var drop = iterator.next();
			grave.setItem(slot++, drop.getItem().copy());
			iterator.remove();
			drop.discard();
		}
		grave.setChanged();
		player.sendSystemMessage(Component.translatable("oddworks.grave.location", selected.getX(), selected.getY(),
				selected.getZ(), level.dimension().identifier().toString()));
	}

	private GraveEvents() {
	}
}

/*
 * Per-player hooks for ticking, item pickup and death. Each tick runs glider motion on both sides.
 * On the server, tick also runs rig upkeep every 10 ticks and Pranks.tick for server players, and
 * lays bricks. A brick counter in the player's entity data is drained by brick laying and by
 * death. Pickup passes items this player may take to the pocket.
 */
package bravonix.oddworks;

import java.util.List;

import bravonix.oddworks.platform.EntityData;
import bravonix.oddworks.platform.ItemOwnership;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

final class GadgetEvents {
    static void tick(Player player) {
        GliderItem.glide(player);
        if (!(player.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if ((player.tickCount % 10) == 0) {
            RigEntity.maintain(serverLevel, player);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            Pranks.tick(serverPlayer);
        }
        int bricks = EntityData.of(player).getIntOr("oddworksBricks", 0);
        // A positive counter, a sneaking player and every 40th tick drop one brick just behind the
        // player. The brick sits 0.45 blocks back along the horizontal look direction and 0.2 up.
        // The counter drops only if the item entity was actually added.
        if (bricks > 0 && player.isShiftKeyDown() && (player.tickCount % 40) == 0) {
            Vec3 behind = player.position().subtract(player.getLookAngle().multiply(0.45, 0.0, 0.45)).add(0.0, 0.2, 0.0);
            ItemEntity laid = new ItemEntity(serverLevel, behind.x, behind.y, behind.z, new ItemStack(Items.BRICK));
            laid.setDefaultPickUpDelay();
            if (serverLevel.addFreshEntity(laid)) {
                EntityData.of(player).putInt("oddworksBricks", bricks - 1);
                serverLevel.playSound(null, player.blockPosition(), SoundEvents.CHICKEN_EGG, SoundSource.PLAYERS, 0.6F, 0.7F);
            }
        }
    }

    static void pickup(ItemEntity item, Player player) {
        if (item.hasPickUpDelay() || !ItemOwnership.allowed(item, player.getUUID())) {
            return;
        }
        // The entity is discarded only if the pocket took something and left its stack empty;
        // after a partial collect, the remainder stays on the ground.
        if (PocketItem.collect(player, item.getItem()) > 0 && item.getItem().isEmpty()) {
            item.discard();
        }
    }

    static void death(ServerPlayer player, List<ItemEntity> drops) {
        // Drops at most 16 bricks and then zeroes the counter; for example a count of 20 drops 16,
        // and the other 4 are gone.
        int count = Math.min(16, EntityData.of(player).getIntOr("oddworksBricks", 0));
        if (count <= 0) {
            return;
        }
        drops.add(new ItemEntity(
                player.level(),
                player.getX(),
                player.getY(),
                player.getZ(),
                new ItemStack(Items.BRICK, count)));
        EntityData.of(player).putInt("oddworksBricks", 0);
    }

    private GadgetEvents() {
    }
}

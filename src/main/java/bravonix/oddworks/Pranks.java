/*
 * Applies one of seventeen player pranks through perform, which returns whether anything actually
 * happened. Spawned mobs and pigs get an "oddworksPrankExpires" game-time tag, and entity()
 * discards any tagged entity once that time passes, dismounting riders first. ENCASE and SKYBLOCK
 * build temporary stage blocks through stage. SKYBLOCK also writes a home position, dimension,
 * return time and platform height into the player's data, which tick() reads to bring the player
 * back through safeTeleport. The keys are cleared only when that teleport succeeds.
 */
package bravonix.oddworks;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import bravonix.oddworks.platform.EntityData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

final class Pranks {
    enum Kind {SHUFFLE, ALTER_TOOL, BANE, LORE, RENAME, SQUID, SHEEP, INVISIBLE, SOUNDS,
               SNOWBALLS, TELEPORT, MOUNTS, ENCASE, FAKE_CREEPERS, DISARM, STATUS, SKYBLOCK}

    static boolean perform(Kind kind, ServerPlayer victim, ServerPlayer attacker) {
        // Spectators and dead players are refused with false, so callers can tell that nothing was
        // applied.
        if (victim.isSpectator() || !victim.isAlive()) return false;
        ServerLevel level = victim.level();
        // This is the live main-hand stack, so the item cases below change the held item in place.
        // Cases that do not return reach the final return true.
        ItemStack item = victim.getMainHandItem();

        switch (kind) {
            case SHUFFLE -> {
                Inventory inv = victim.getInventory();
                // Fisher–Yates shuffle over slots 0 to 35 only. At each step, slot i swaps with a
                // random slot in 0..i; for example, i = 35 picks from 0..35. Slots above 35 are
                // left alone.
                for (int i = 35; i > 0; i--) {
                    int other = victim.getRandom().nextInt(i + 1);
                    ItemStack held = inv.getItem(i);
                    inv.setItem(i, inv.getItem(other));
                    inv.setItem(other, held);
                }
                // Marks the inventory dirty and pushes the menu so the client sees the new order.
                inv.setChanged();
                victim.inventoryMenu.broadcastChanges();
            }
            case ALTER_TOOL -> {
                if (item.isEmpty() || !item.isDamageableItem()) return false;
                // Adds a quarter of max durability, at least 1, capped at max - 1 so the tool
                // never breaks. With max 250 and damage 10 this gives 10 + 62 = 72; with max 3 it
                // adds 1.
                item.setDamageValue(Math.min(item.getMaxDamage() - 1,
                        item.getDamageValue() + Math.max(1, item.getMaxDamage() / 4)));
            }
            case BANE -> {
                if (item.isEmpty() || !item.isEnchantable()) return false;
                var bane = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                        .getOrThrow(net.minecraft.world.item.enchantment.Enchantments.BANE_OF_ARTHROPODS);
                // Sets Bane of Arthropods to level 1, replacing any level the item already had.
                EnchantmentHelper.updateEnchantments(item, mutable -> mutable.set(bane, 1));
            }
            case LORE -> {
                if (item.isEmpty()) return false;
                ItemLore old = item.getOrDefault(DataComponents.LORE, ItemLore.EMPTY);
                // The flag means the original lore is saved only the first time. A repeated prank
                // would otherwise overwrite the saved copy with prank lore. If encoding fails, the
                // flag is still set but nothing is saved.
                if (!StackData.read(item).getBooleanOr("prankLore", false)) {
                    StackData.edit(item, data -> {
                        data.putBoolean("prankLore", true);
                        ItemLore.CODEC.encodeStart(NbtOps.INSTANCE, old).result()
                                .ifPresent(tag -> data.put("savedLore", tag));
                    });
                }
                // Replaces every lore line with one translated line naming both players.
                item.set(DataComponents.LORE, new ItemLore(List.of(
                        Component.translatable("oddworks.prank.lore", victim.getPlainTextName(), attacker.getPlainTextName()))));
            }
            case RENAME -> {
                if (item.isEmpty()) return false;
                item.set(DataComponents.CUSTOM_NAME, Component.translatable("oddworks.prank.rename"));
            }
            case SQUID -> {
                return spawn(EntityTypes.SQUID, victim, 1, 120);
            }
            case SHEEP -> {
                boolean found = false;
                // Recolors each sheep within 12 blocks to a random dye color. If any sheep is
                // found, the case ends at the final return true.
                for (Sheep sheep : level.getEntitiesOfClass(Sheep.class, victim.getBoundingBox().inflate(12.0))) {
                    sheep.setColor(DyeColor.values()[victim.getRandom().nextInt(16)]);
                    found = true;
                }
                if (!found) {
                    // With no sheep nearby, a pink sheep is placed one block along +x and expires
                    // after 200 ticks.
                    Sheep sheep = EntityTypes.SHEEP.create(level, EntitySpawnReason.TRIGGERED);
                    if (sheep == null) return false;
                    sheep.setColor(DyeColor.PINK);
                    sheep.setPos(victim.position().add(1, 0, 0));
                    EntityData.of(sheep).putLong("oddworksPrankExpires", level.getGameTime() + 200L);
                    return level.addFreshEntity(sheep);
                }
            }
            case INVISIBLE -> {
                // Three chickens come first; invisibility then goes to every tagged mob within 4
                // blocks. That includes the new chickens and any earlier prank mobs still around.
                if (!spawn(EntityTypes.CHICKEN, victim, 3, 160)) return false;
                for (Mob mob : level.getEntitiesOfClass(Mob.class, victim.getBoundingBox().inflate(4.0),
                        candidate -> EntityData.of(candidate).contains("oddworksPrankExpires"))) {
                    mob.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 160, 0));
                }
            }
            case SOUNDS -> {
                for (int i = 0; i < 5; i++) {
                    // Five creeper-priming sounds at random offsets of -3..3 on x and z. Pitch
                    // rises from 0.7 to 1.5 in steps of 0.2.
                    level.playSound(null, victim.blockPosition().offset(victim.getRandom().nextInt(7) - 3,
                            0, victim.getRandom().nextInt(7) - 3), SoundEvents.CREEPER_PRIMED,
                            SoundSource.PLAYERS, 0.6F, 0.7F + i * 0.2F);
                }
            }
            case SNOWBALLS -> {
                // Eight snowballs start 2 blocks above eye height, within ±2 horizontally, and are
                // aimed at the eyes. Owning them sets the second player as the thrower.
                for (int i = 0; i < 8; i++) {
                    Snowball snow = EntityTypes.SNOWBALL.create(level, EntitySpawnReason.TRIGGERED);
                    if (snow == null) continue;
                    Vec3 origin = victim.getEyePosition().add(
                            victim.getRandom().nextDouble() * 4 - 2, 2,
                            victim.getRandom().nextDouble() * 4 - 2);
                    snow.setPos(origin);
                    snow.setOwner(attacker);
                    Vec3 direction = victim.getEyePosition().subtract(origin);
                    snow.shoot(direction.x, direction.y, direction.z, 1, 1);
                    level.addFreshEntity(snow);
                }
            }
            case TELEPORT -> {
                // Up to 16 random targets within ±8 blocks on x and z. The first one safeTeleport
                // accepts ends the case with true.
                for (int i = 0; i < 16; i++) {
                    if (safeTeleport(victim, victim.blockPosition().offset(
                            victim.getRandom().nextInt(17) - 8, 0, victim.getRandom().nextInt(17) - 8))) return true;
                }
                return false;
            }
            case MOUNTS -> {
                // The pig has no AI and expires after 120 ticks. entity() unseats the rider before
                // discarding it.
                if (victim.isPassenger()) return false;
                Pig pig = EntityTypes.PIG.create(level, EntitySpawnReason.TRIGGERED);
                if (pig == null) return false;
                pig.setPos(victim.position());
                pig.setNoAi(true);
                EntityData.of(pig).putLong("oddworksPrankExpires", level.getGameTime() + 120L);
                if (!level.addFreshEntity(pig)) return false;
                return victim.startRiding(pig, true, true);
            }
            case ENCASE -> {
                return stage(victim, false);
            }
            case FAKE_CREEPERS -> {
                return spawn(EntityTypes.CREEPER, victim, 3, 80);
            }
            case DISARM -> {
                if (item.isEmpty()) return false;
                // A copy is dropped one block up with a 40-tick pickup delay, targeted so only the
                // victim can collect it. The hand is cleared only after the drop was added, so the
                // item is never lost.
                ItemEntity drop = new ItemEntity(level, victim.getX(), victim.getY() + 1, victim.getZ(), item.copy());
                drop.setTarget(victim.getUUID());
                drop.setPickUpDelay(40);
                if (!level.addFreshEntity(drop)) return false;
                victim.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            }
            case STATUS -> {
                var effects = List.of(MobEffects.NAUSEA, MobEffects.SLOWNESS, MobEffects.JUMP_BOOST, MobEffects.GLOWING);
                // One of four effects at amplifier 0 for 120 ticks.
                victim.addEffect(new MobEffectInstance(effects.get(victim.getRandom().nextInt(effects.size())), 120, 0));
            }
            case SKYBLOCK -> {
                return stage(victim, true);
            }
        }
        return true;
    }

    /**
     * Places count mobs on a radius-2 ring at angles of i × 2.1 radians. For three mobs: i = 0 at
     * (2, 0), i = 1 near (-1.0, 1.7), i = 2 near (-1.0, -1.7). Each is frozen, invulnerable and
     * tagged to expire. Creepers get a swell direction of -1. Returns true if at least one mob was
     * added.
     */
    static boolean spawn(EntityType<? extends Mob> type, ServerPlayer player, int count, int duration) {
        boolean success = false;
        for (int i = 0; i < count; i++) {
            Mob mob = type.create(player.level(), EntitySpawnReason.TRIGGERED);
            if (mob == null) continue;
            mob.setPos(player.position().add(Math.cos(i * 2.1) * 2, 0, Math.sin(i * 2.1) * 2));
            mob.setNoAi(true);
            mob.setPermanentlyInvulnerable(true);
            EntityData.of(mob).putLong("oddworksPrankExpires", player.level().getGameTime() + duration);
            if (mob instanceof Creeper creeper) creeper.setSwellDir(-1);
            success |= player.level().addFreshEntity(mob);
        }
        return success;
    }

    static boolean safeTeleport(ServerPlayer player, BlockPos near) {
        ServerLevel level = player.level();
        // Checks 45 spots: five layers from y + 2 down to y - 2, each a 3×3 area, so higher spots
        // are preferred. The first spot passing every check and accepting the teleport wins.
        for (int y = 2; y >= -2; y--) for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            BlockPos pos = near.offset(x, y, z);
            Vec3 destination = Vec3.atBottomCenterOf(pos);
            if (level.hasChunkAt(pos) && !level.isOutsideBuildHeight(pos.above())
                    && level.getWorldBorder().isWithinBounds(pos)
                    && level.getBlockState(pos.below()).isSolid()
                    && level.getFluidState(pos).isEmpty()
                    && level.noCollision(player, player.getBoundingBox()
                    .move(destination.subtract(player.position())))
                    && player.teleportTo(level, destination.x, destination.y, destination.z,
                    Set.of(), player.getYRot(), player.getXRot(), false)) {
                // Clearing fall distance and velocity keeps the player from taking damage carried
                // over from before the jump.
                player.fallDistance = 0;
                player.setDeltaMovement(Vec3.ZERO);
                return true;
            }
        }
        return false;
    }

    static boolean stage(ServerPlayer player, boolean sky) {
        if (player.isPassenger() || player.isSleeping()) return false;
        ServerLevel level = player.level();
        BlockPos origin = player.blockPosition();
        // SKYBLOCK uses a 3×3 floor 16 blocks up, just below center. ENCASE uses a 3×3×3 shell:
        // eight edge cells on each of three layers plus the ceiling center, 25 cells in all. There
        // is no floor, and the feet and head cells stay open.
        BlockPos center = sky ? origin.above(16) : origin;
        ArrayList<BlockPos> cells = new ArrayList<>();
        if (sky) for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) cells.add(center.offset(x, -1, z));
        else for (int x = -1; x <= 1; x++) for (int y = 0; y <= 2; y++) for (int z = -1; z <= 1; z++)
            if (Math.abs(x) == 1 || Math.abs(z) == 1 || y == 2) cells.add(center.offset(x, y, z));
        // Every cell is checked before any block is placed. One occupied, unloaded, out-of-bounds
        // or forbidden cell aborts the whole build, so no partial structure appears and no
        // existing block is overwritten.
        for (BlockPos cell : cells) {
            if (level.isOutsideBuildHeight(cell) || !level.hasChunkAt(cell)
                    || !level.getWorldBorder().isWithinBounds(cell) || !level.mayInteract(player, cell)
                    || !player.mayUseItemAt(cell, Direction.UP, ItemStack.EMPTY)
                    || !level.getBlockState(cell).isAir()) return false;
        }
        // The sky prank also needs the player's bounding box to fit at the platform center.
        if (sky && !level.noCollision(player, player.getBoundingBox()
                .move(Vec3.atBottomCenterOf(center).subtract(player.position())))) return false;
        for (BlockPos cell : cells) {
            level.setBlock(cell, Content.STAGE.get().defaultBlockState(), Block.UPDATE_ALL);
            if (level.getBlockEntity(cell) instanceof StageEntity stage) {
                // Each placed stage block entity gets an expiry 100 ticks ahead.
                stage.expires = level.getGameTime() + 100L;
                stage.setChanged();
            }
        }
        if (sky) {
            CompoundTag data = EntityData.of(player);
            data.putLong("oddworksSkyHome", origin.asLong());
            data.putString("oddworksSkyDimension", level.dimension().identifier().toString());
            // The return time is 80 ticks ahead, before the 100-tick platform expiry. The Y value
            // lets tick() detect a fall from the platform.
            data.putLong("oddworksSkyReturn", level.getGameTime() + 80L);
            data.putInt("oddworksSkyY", center.getY());
            player.teleportTo(level, center.getX() + 0.5, center.getY(),
                    center.getZ() + 0.5, Set.of(), player.getYRot(), player.getXRot(), false);
        }
        return true;
    }

    static void tick(ServerPlayer player) {
        CompoundTag data = EntityData.of(player);
        // Acts only while a return is pending and the player is still in the dimension it was
        // recorded for.
        if (!data.contains("oddworksSkyReturn") || !data.getStringOr("oddworksSkyDimension", "")
                .equals(player.level().dimension().identifier().toString())) return;
        // Returns the player once the time is reached or once they drop more than 2 blocks below
        // the platform; with a platform at Y 80, below 78. If safeTeleport fails, the keys stay
        // and the check repeats on the next call.
        if ((player.level().getGameTime() >= data.getLongOr("oddworksSkyReturn", 0L)
                || player.getY() < data.getIntOr("oddworksSkyY", 0) - 2)
                && safeTeleport(player, BlockPos.of(data.getLongOr("oddworksSkyHome", 0L)))) {
            data.remove("oddworksSkyReturn");
            data.remove("oddworksSkyHome");
            data.remove("oddworksSkyDimension");
            data.remove("oddworksSkyY");
        }
    }

    static void entity(Entity entity) {
        // Server side only. Entities with no data, or with expiry 0, are skipped.
        if (entity.level().isClientSide()) return;
        CompoundTag data = EntityData.existing(entity);
        if (data == null) return;
        long expires = data.getLongOr("oddworksPrankExpires", 0L);
        if (expires > 0 && entity.level().getGameTime() >= expires) {
            // The passenger list is copied first because stopRiding changes it during the loop.
            for (Entity passenger : List.copyOf(entity.getPassengers())) passenger.stopRiding();
            entity.discard();
        }
    }

    private Pranks() {}
}

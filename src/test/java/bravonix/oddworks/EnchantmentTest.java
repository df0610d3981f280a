/*
 * Drives the three enchantments through the server's own damage and fall entry points, hurtServer
 * and causeFallDamage, rather than calling enchantment code directly. Enchanted stacks come from
 * the level's enchantment registry via enchanted(), so the tests use the same holders the game
 * would. Second Wind is judged by survival and XP spent, Powder Kick by gunpowder, boot wear and
 * launch, and Mischief by the mark each prank leaves and by cleanup after time passes. The
 * Mischief test changes shared ServerConfig values and, in a finally block, puts the chance and
 * cooldown back and switches every prank on again.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bravonix.oddworks.platform.EntityData;
import net.fabricmc.loader.impl.Knot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 76: Second Wind, Powder Kick and Mischief through the host's damage and fall paths. */
class EnchantmentTest extends ModTest {
    /**
     * getOrThrow fails at once if the key is not registered; the holder is then written at level
     * lvl into the stack's enchantments.
     */
    ItemStack enchanted(net.minecraft.world.item.Item item, ResourceKey<Enchantment> key, int lvl) {
        ItemStack stack = new ItemStack(item);
        var holder = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
        EnchantmentHelper.updateEnchantments(stack, m -> m.set(holder, lvl));
        return stack;
    }

    @Test
    void secondWindTradesXpForALethalHit() {
        player.setItemSlot(EquipmentSlot.HEAD, enchanted(Items.LEATHER_HELMET, Enchantments.SECOND_WIND, 3));
        // 5000 points covers the 1600 the save costs, leaving 3400.
        player.giveExperiencePoints(5000);
        player.setHealth(5);
        // 5 health minus 100 damage is −95; lifting that to 1 is the 96 points charged below.
        player.hurtServer(level, level.damageSources().generic(), 100);
        assertTrue(player.isAlive());
        assertEquals(1F, player.getHealth(), 0.01F);
        // 96 health points missing, 50 points each over 3 levels.
        assertEquals(5000 - 1600, XpPoints.available(player));

        // A hit that leaves health is untouched; a kill that bypasses invulnerability is not saved.
        player.setHealth(20);
        // 4 damage at 20 health is not lethal, so health ends at 16 and no XP is spent.
        player.hurtServer(level, level.damageSources().generic(), 4);
        assertEquals(16F, player.getHealth());
        assertEquals(3400, XpPoints.available(player));
        player.hurtServer(level, level.damageSources().genericKill(), 100);
        assertFalse(player.isAlive());
    }

    @Test
    void secondWindWithTooLittleXpLetsThePlayerDie() {
        player.setItemSlot(EquipmentSlot.HEAD, enchanted(Items.LEATHER_HELMET, Enchantments.SECOND_WIND, 1));
        player.giveExperiencePoints(30);
        // Saving here would need 1 − (20 − 25) = 6 points, 6 × 50 / 1 = 300 XP, more than the 30
        // held, so the player dies and keeps the 30.
        player.hurtServer(level, level.damageSources().generic(), 25);
        assertFalse(player.isAlive());
        assertEquals(30, player.totalExperience);
    }

    @Test
    void powderKickLaunchesOnALongFall() {
        ItemStack boots = enchanted(Items.LEATHER_BOOTS, Enchantments.POWDER_KICK, 2);
        player.setItemSlot(EquipmentSlot.FEET, boots);
        ItemStack powder = new ItemStack(Items.GUNPOWDER, 3);
        // The gunpowder sits in hotbar slot 8, and this same stack object is checked after each
        // fall.
        player.getInventory().setItem(8, powder);
        // A fall of 8 with level 2 boots returns false, takes two gunpowder (3 to 1), wears the
        // boots by 1 and throws the player upward without health loss.
        assertFalse(player.causeFallDamage(8, 1, level.damageSources().fall()));
        assertEquals(1, powder.getCount());
        assertEquals(1, boots.getDamageValue());
        assertTrue(player.getDeltaMovement().y > 1);
        assertEquals(20F, player.getHealth());

        // During the 20-tick cooldown, a short fall, or while sneaking, the fall hurts as usual.
        powder.setCount(4);
        // Still inside the cooldown, the same fall hurts: health goes from 20 to 15.
        assertTrue(player.causeFallDamage(8, 1, level.damageSources().fall()));
        assertEquals(15F, player.getHealth());
        ticks(20);
        // After the cooldown a fall of 4 is too short to kick, and the sneaking fall does not kick
        // either; the powder stays at 4.
        player.causeFallDamage(4, 1, level.damageSources().fall());
        player.setShiftKeyDown(true);
        assertTrue(player.causeFallDamage(8, 1, level.damageSources().fall()));
        assertEquals(4, powder.getCount());
    }

    @Test
    void powderKickFiresOnAMobHitButNotOnAnExplosion() {
        player.setItemSlot(EquipmentSlot.HEAD, enchanted(Items.LEATHER_HELMET, Enchantments.POWDER_KICK, 1));
        ItemStack powder = new ItemStack(Items.GUNPOWDER, 2);
        player.getInventory().setItem(8, powder);
        // The creeper is never added to the level; it only supplies the entity for the damage
        // sources.
        Creeper creeper = EntityTypes.CREEPER.create(level, EntitySpawnReason.TRIGGERED);
        // Explosion damage leaves the gunpowder at 2, while the mob attack below uses one.
        player.hurtServer(level, level.damageSources().explosion(creeper, creeper), 2);
        assertEquals(2, powder.getCount());
        player.hurtServer(level, level.damageSources().mobAttack(creeper), 2);
        assertEquals(1, powder.getCount());
    }

    @Test
    void mischiefRunsEachPrankAndEveryPrankExpires() {
        ServerPlayer attacker = Knot.join(server, "Prankster");
        attacker.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.DIAMOND_SWORD, Enchantments.MISCHIEF, 3));
        // A 25 × 25 stone floor at y 0 gives mobs, snowballs and stage blocks ground to work on;
        // the final sweep checks the air above it.
        for (BlockPos p : BlockPos.betweenClosed(-12, 0, -12, 12, 0, 12)) level.setBlock(p, Blocks.STONE.defaultBlockState(), 3);
        Vec3 home = new Vec3(0.5, 1, 0.5);
        // The current chance and cooldown are read first so the finally block can restore them.
        double chance = ServerConfig.PRANK_CHANCE.get();
        int cooldown = ServerConfig.PRANK_COOLDOWN.get();
        // Chance 1.0 makes every hit prank, and the 20-tick cooldown matches the ticks(20) that
        // ends each round.
        ServerConfig.PRANK_CHANCE.set(1.0);
        ServerConfig.PRANK_COOLDOWN.set(20);
        try {
            for (Pranks.Kind kind : Pranks.Kind.values()) {
                // Only the prank whose config name is the kind's lowercase name stays on, so each
                // hit has one possible outcome.
                ServerConfig.PRANK_EFFECTS.forEach((name, on) -> on.set(name.equals(kind.name().toLowerCase())));
                // Mount, position, health and inventory are reset so an earlier prank cannot
                // satisfy this round's check.
                player.stopRiding();
                player.teleportTo(level, home.x, home.y, home.z, java.util.Set.of(), 0, 0, false);
                player.setHealth(20);
                player.getInventory().clearContent();
                ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
                player.setItemInHand(InteractionHand.MAIN_HAND, sword);
                player.hurtServer(level, level.damageSources().playerAttack(attacker), 1);
                // A ready time past the current game time shows the hit set the cooldown.
                assertTrue(EntityData.of(player).getLongOr("oddworksPrankReady", 0) > level.getGameTime(), kind.name());
                AABB near = player.getBoundingBox().inflate(4);
                // Each case checks the mark its prank leaves, with the kind name as the failure
                // message.
                assertTrue(switch (kind) {
                    case SHUFFLE, TELEPORT -> player.getInventory().countItem(Items.DIAMOND_SWORD) == 1;
                    case ALTER_TOOL -> sword.getDamageValue() > 0;
                    case BANE -> sword.isEnchanted();
                    case LORE -> sword.has(DataComponents.LORE);
                    case RENAME -> sword.has(DataComponents.CUSTOM_NAME);
                    case SQUID -> level.getEntitiesOfClass(Mob.class, near).size() == 1;
                    case FAKE_CREEPERS -> level.getEntitiesOfClass(Creeper.class, near).size() == 3;
                    case SHEEP -> level.getEntitiesOfClass(Sheep.class, near).getFirst().getColor() == DyeColor.PINK;
                    case INVISIBLE -> level.getEntitiesOfClass(Mob.class, near, m -> m.hasEffect(MobEffects.INVISIBILITY)).size() >= 3;
                    case SOUNDS -> level.sounds.contains(SoundEvents.CREEPER_PRIMED);
                    case SNOWBALLS -> level.getEntitiesOfClass(Snowball.class, near).size() == 8;
                    case MOUNTS -> player.isPassenger();
                    case ENCASE -> level.getBlockState(BlockPos.containing(home).above(2)).is(Content.STAGE.get());
                    case DISARM -> player.getMainHandItem().isEmpty() && !level.getEntitiesOfClass(ItemEntity.class, near).isEmpty();
                    case STATUS -> player.hasEffect(MobEffects.NAUSEA) || player.hasEffect(MobEffects.SLOWNESS)
                        || player.hasEffect(MobEffects.JUMP_BOOST) || player.hasEffect(MobEffects.GLOWING);
                    case SKYBLOCK -> player.getY() == home.y + 16;
                }, kind.name());
                // Waits out the cooldown so the next kind's hit can prank.
                ticks(20);
            }
            // Within 200 ticks every prank mob, stage block and the sky trip are over.
            ticks(200);
            // After 200 more ticks no mob remains, the air from y 1 to 20 over the floor is clear,
            // and the player is back at y 1 and off any mount.
            assertTrue(level.getAllEntities().stream().noneMatch(e -> e instanceof Mob));
            for (BlockPos p : BlockPos.betweenClosed(-12, 1, -12, 12, 20, 12)) assertTrue(level.getBlockState(p).isAir());
            assertEquals(home.y, player.getY());
            assertFalse(player.isPassenger());
        } finally {
            ServerConfig.PRANK_CHANCE.set(chance);
            ServerConfig.PRANK_COOLDOWN.set(cooldown);
            ServerConfig.PRANK_EFFECTS.values().forEach(on -> on.set(true));
        }
    }

    @Test
    void mischiefNeedsTheAttackerToOutLevelTheVictimsArmor() {
        ServerPlayer attacker = Knot.join(server, "Prankster");
        // Level 1 on the sword does not out-level level 3 on the victim's helmet, so no
        // "oddworksLuck" data is written.
        attacker.setItemInHand(InteractionHand.MAIN_HAND, enchanted(Items.DIAMOND_SWORD, Enchantments.MISCHIEF, 1));
        player.setItemSlot(EquipmentSlot.HEAD, enchanted(Items.LEATHER_HELMET, Enchantments.MISCHIEF, 3));
        player.hurtServer(level, level.damageSources().playerAttack(attacker), 1);
        assertFalse(EntityData.of(player).contains("oddworksLuck"));
        // A plain weapon never pranks either.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        attacker.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_SWORD));
        player.hurtServer(level, level.damageSources().playerAttack(attacker), 1);
        assertFalse(EntityData.of(player).contains("oddworksLuck"));
    }
}

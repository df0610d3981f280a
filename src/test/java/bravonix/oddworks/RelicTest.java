/*
 * Tests relic blocks, which act when a player uses them with an empty hand. Each species has its
 * own effect and a cooldown that survives both a save and load and being broken and placed again.
 * Relics also drop from a mob a player kills. The relic always sits one block above the origin
 * floor, and `click` uses it from the top face. Egg drops are counted near it to see whether an
 * action fired.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Job 73: relics, their cooldown and the relic drop on a player's kill. */
class RelicTest extends ModTest {
    /**
     * `RELIC` is the cell directly above `FLOOR`, where a relic placed on the floor ends up.
     */
    static final BlockPos FLOOR = new BlockPos(0, 0, 0), RELIC = FLOOR.above();

    /**
     * Counts dropped egg item entities within two blocks of the relic, so repeated clicks can be
     * checked against the number of lays.
     */
    long eggs() {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(RELIC).inflate(2)).stream()
            .filter(e -> e.getItem().is(Items.EGG)).count();
    }

    /**
     * Before each test the player is moved to (10, 0, 10), away from the relic cell.
     */
    @org.junit.jupiter.api.BeforeEach
    void away() { player.setPos(10, 0, 10); }

    void click() { useOn(RELIC, Direction.UP, ItemStack.EMPTY); }

    @Test
    void chickenRelicLaysAnEggThenCoolsDownThroughSaveAndItsItem() {
        level.setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        // Placing the relic item on top of the stone floor puts the relic block at `RELIC`.
        useOn(FLOOR, Direction.UP, new ItemStack(Content.RELICS.get("chicken").get()));
        click();
        // The second click falls inside the cooldown, so only one egg is laid.
        click();
        assertEquals(1, eggs());
        // Saved and loaded, the relic is still cooling.
        BlockEntity copy = BlockEntity.loadStatic(RELIC, level.getBlockState(RELIC),
            level.getBlockEntity(RELIC).saveWithFullMetadata(level.registryAccess()), level.registryAccess());
        // The block entity is replaced by one rebuilt from its saved data, so a click on the
        // reloaded copy checks that the cooldown was saved.
        level.setBlockEntity(copy);
        click();
        assertEquals(1, eggs());
        // Broken and placed again, the item carries the cooldown and does not stack.
        assertTrue(player.gameMode.destroyBlock(RELIC));
        // The dropped relic is the item carrying block entity data, which is where the cooldown
        // travels.
        ItemStack carried = level.getEntitiesOfClass(ItemEntity.class, new AABB(RELIC).inflate(2)).stream()
            .map(ItemEntity::getItem).filter(s -> s.has(DataComponents.BLOCK_ENTITY_DATA)).findFirst().orElseThrow();
        // A stack size of 1 keeps two relics with different cooldowns from merging.
        assertEquals(1, carried.getMaxStackSize());
        useOn(FLOOR, Direction.UP, carried);
        click();
        // After placing it again, the cooldown carried by the item still blocks a lay.
        assertEquals(1, eggs());
        // Within 200 ticks the cooldown has run out, and the next click lays a second egg.
        ticks(200);
        click();
        assertEquals(2, eggs());
    }

    @Test
    void speciesRunTheirOwnEffects() {
        // Each species replaces the block in the same cell, and each click checks that species'
        // own effect on the player or the world.
        level.setBlock(RELIC, Content.RELICS.get("witch").get().defaultBlockState(), 3);
        click();
        assertTrue(player.hasEffect(MobEffects.BLINDNESS));
        level.setBlock(RELIC, Content.RELICS.get("shulker").get().defaultBlockState(), 3);
        click();
        assertTrue(player.hasEffect(MobEffects.LEVITATION));
        level.setBlock(RELIC, Content.RELICS.get("squid").get().defaultBlockState(), 3);
        click();
        // The squid relic places water in the cell above it.
        assertTrue(level.getBlockState(RELIC.above()).is(Blocks.WATER));
        level.setBlock(RELIC, Content.RELICS.get("snow_golem").get().defaultBlockState(), 3);
        click();
        // The ring covers the eight cells around the relic.
        for (BlockPos p : BlockPos.betweenClosed(RELIC.offset(-1, 0, -1), RELIC.offset(1, 0, 1)))
            assertTrue(p.equals(RELIC) || level.getBlockState(p).is(Blocks.SNOW), p.toString());

    }

    @Test
    void aChickenKilledByAPlayerDropsItsRelic() {
        // The drop chance for chickens is forced to 1.0 so the drop is certain. The old value is
        // restored in `finally` so other tests keep the configured chance.
        var chance = ServerConfig.RELIC_CHANCE.get("chicken");
        double old = chance.get();
        chance.set(1.0);
        try {
            Item relic = Content.RELICS.get("chicken").get().asItem();
            Mob killed = EntityTypes.CHICKEN.create(level, EntitySpawnReason.TRIGGERED);
            level.addFreshEntity(killed);
            // Damage of 100 from a player attack kills the chicken outright and counts as a
            // player's kill.
            killed.hurtServer(level, level.damageSources().playerAttack(player), 100);
            assertTrue(level.getEntitiesOfClass(ItemEntity.class, killed.getBoundingBox().inflate(2)).stream().anyMatch(e -> e.getItem().is(relic)));
            // A chicken that dies without a player's hit drops none.
            Mob died = EntityTypes.CHICKEN.create(level, EntitySpawnReason.TRIGGERED);
            // The second chicken is moved to (20, 0, 20) so its search box does not overlap the
            // first chicken's drops.
            died.setPos(20, 0, 20);
            level.addFreshEntity(died);
            died.hurtServer(level, level.damageSources().generic(), 100);
            // With generic damage no item entities at all appear near the body.
            assertTrue(level.getEntitiesOfClass(ItemEntity.class, died.getBoundingBox().inflate(2)).isEmpty());
        } finally {
            chance.set(old);
        }
    }

    @Test
    void relicRendererShowsTheSpeciesScaledAndTurned() {
        // This runs against the client's own level and block entity renderer, not the server's.
        var clientLevel = Minecraft.getInstance().level;
        clientLevel.setBlock(RELIC, Content.RELICS.get("chicken").get().defaultBlockState()
            .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST), 3);
        var dispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        // Render state is taken straight from the client block entity with partial tick 0.
        RelicRenderer.State state = dispatcher.tryExtractRenderState(clientLevel.getBlockEntity(RELIC), 0, null, false);
        assertNotNull(state.creature);
        assertEquals(EntityTypes.CHICKEN, state.creature.entityType);
        // The creature is scaled to fit 0.62 across its larger dimension, capped at 0.48.
        assertEquals(Math.min(0.48F, 0.62F / Math.max(EntityTypes.CHICKEN.getWidth(), EntityTypes.CHICKEN.getHeight())), state.scale);
        assertEquals(Direction.EAST.toYRot(), state.yaw);
        // Submitting the state checks only that the full draw path runs without throwing.
        dispatcher.submit(state, new PoseStack(), new SubmitNodeStorage(), null);
    }
}

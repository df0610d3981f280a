/*
 * Drives the mod's handheld gadgets as a player would, using the world, player and tick helpers
 * that every test here inherits from ModTest. Each use goes through the player's game mode with
 * the stack placed in the main hand first. Results are read back from the last overlay message by
 * translation key and arguments, and from inventory, entities and block states. Tests that change
 * server config depend on the after-each reset, so one test's settings never reach the next.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.Knot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 61-67: the gadgets. */
class GadgetTest extends ModTest {
    /**
     * loreHit changes the prank chance and the per-effect switches, so those values are put back
     * here after every test.
     */
    @AfterEach
    void restoreSettings() {
        ServerConfig.SPEC.restoreLocal();
    }

    private static ItemStack gadget(String id) {
        return new ItemStack(Content.GADGETS.get(id).get());
    }

    /**
     * The stack goes into the main hand before the call, so gadget code that reads the held item
     * sees the same stack that is passed in. The result is returned so tests can tell SUCCESS from
     * PASS.
     */
    private InteractionResult use(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, level, stack, InteractionHand.MAIN_HAND);
    }

    /**
     * getLast throws if no overlay message was ever sent. assertArrayEquals compares arguments by
     * equals, so boxed types must match: an Integer 7 passes, but a Long 0L only matches a Long.
     */
    private void assertOverlay(String key, Object... args) {
        MutableComponent last = (MutableComponent) player.overlayMessages.getLast();
        assertEquals(key, last.getKey());
        assertArrayEquals(args, last.getArgs());
    }

    /**
     * Only slots 0 to 35 are scanned. The stored stack itself is returned, not a copy, so callers
     * can change its damage in place. ItemStack.EMPTY is returned when nothing matches.
     */
    private ItemStack find(net.minecraft.world.item.Item item) {
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item)) return player.getInventory().getItem(i);
        return ItemStack.EMPTY;
    }

    @Test
    void slimeScopeAnswersForTheChunkAndRepeatsInTheMainHand() {
        ItemStack scope = gadget("slime_scope");
        // With the stand-in's seed 0, chunk (7, 1) is a slime chunk; (1, 7) and (0, 0) are not.
        player.setPos(120, 0, 24);
        // Chunk coordinates are block coordinates divided by 16 and floored. x 120 and z 24 give
        // chunk (7, 1), (24, 120) gives (1, 7), and (8, 8) gives (0, 0), which are the arguments
        // asserted after each use.
        use(scope);
        assertOverlay("oddworks.slime.yes", 7, 1);
        player.setPos(24, 0, 120);
        use(scope);
        assertOverlay("oddworks.slime.no", 1, 7);
        player.setPos(8, 0, 8);
        use(scope);
        assertOverlay("oddworks.slime.no", 0, 0);
        // After the three manual reports, 40 ticks with the scope in the main hand must add
        // exactly one automatic report.
        int told = player.overlayMessages.size();
        ticks(40);
        assertEquals(told + 1, player.overlayMessages.size());
        // In the offhand it stays quiet.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The same scope in the offhand with an empty main hand must add nothing over another 40
        // ticks.
        player.setItemInHand(InteractionHand.OFF_HAND, scope);
        ticks(40);
        assertEquals(told + 1, player.overlayMessages.size());
    }

    @Test
    void seekingEyeLearnsFliesAndComesBackWornThenRecharges() {
        ItemStack eye = gadget("seeking_eye");
        // A sneaking use only learns a target. With no structure start in the level it reports
        // none, and after a plains village start is registered at (100, 1, 0) the same use binds
        // to it.
        player.setShiftKeyDown(true);
        use(eye);
        assertOverlay("oddworks.eye.none");
        level.structureStarts.put(new BlockPos(100, 1, 0),
            level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOrThrow(BuiltinStructures.VILLAGE_PLAINS));
        use(eye);
        assertOverlay("oddworks.eye.bound", 100, 1, 0);
        player.setShiftKeyDown(false);
        // A plain use throws the eye and consumes the single-item stack, leaving it empty.
        assertEquals(InteractionResult.SUCCESS, use(eye));
        assertTrue(eye.isEmpty());
        // The thrown eye starts near the player, so a box 3 blocks around the origin finds it.
        SeekingEyeEntity thrown = level.getEntitiesOfClass(SeekingEyeEntity.class, new AABB(-3, -3, -3, 3, 3, 3)).getFirst();
        ticks(44);
        // After 44 ticks the eye has flown toward the target to x 12, within 0.05.
        assertEquals(12.0, thrown.getX(), 0.05);
        ticks(106);
        // By 150 ticks in all the flight is over. The eye is back in the inventory with one point
        // of wear.
        assertTrue(thrown.isRemoved());
        ItemStack back = find(Content.GADGETS.get("seeking_eye").get());
        assertEquals(1, back.getDamageValue());

        // Job 9: a pearl takes 20 damage off and keeps the learned target.
        back.setDamageValue(99);
        // Picks the first loaded recipe that is an EyeRechargeRecipe. orElseThrow fails the test
        // if none is registered.
        var recharge = server.getRecipeManager().getRecipes().stream().map(RecipeHolder::value)
            .filter(EyeRechargeRecipe.class::isInstance).map(EyeRechargeRecipe.class::cast).findFirst().orElseThrow();
        // The grid is 2 wide and 1 high, holding the worn eye and one ender pearl.
        CraftingInput grid = CraftingInput.of(2, 1, List.of(back, new ItemStack(Items.ENDER_PEARL)));
        assertTrue(recharge.matches(grid, level));
        ItemStack recharged = recharge.assemble(grid);
        // 99 minus the 20 taken off by the pearl leaves 79.
        assertEquals(79, recharged.getDamageValue());
        // The custom data holds the learned target, so equal components show the target survived
        // crafting.
        assertEquals(back.get(DataComponents.CUSTOM_DATA), recharged.get(DataComponents.CUSTOM_DATA));
    }

    @Test
    void seekingEyeRefusesWhenWornOutAndDropsForAnAbsentOwner() {
        // The village start sits 40 blocks east; the sneaking use below binds the eye to it.
        level.structureStarts.put(new BlockPos(40, 0, 0),
            level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOrThrow(BuiltinStructures.VILLAGE_PLAINS));
        ItemStack eye = gadget("seeking_eye");
        player.setShiftKeyDown(true);
        use(eye);
        player.setShiftKeyDown(false);
        // At full damage a plain use only shows the learn message and throws nothing, so the count
        // stays 1.
        eye.setDamageValue(eye.getMaxDamage());
        use(eye);
        assertOverlay("oddworks.eye.learn");
        assertEquals(1, eye.getCount());

        // With damage 10 the eye can be thrown again.
        eye.setDamageValue(10);
        use(eye);
        SeekingEyeEntity thrown = level.getEntitiesOfClass(SeekingEyeEntity.class, new AABB(-3, -3, -3, 3, 3, 3)).getFirst();
        // The owner leaves the player list mid-flight. When the flight ends the eye cannot return
        // to an inventory and lands as an item entity somewhere between x 0 and x 20.
        server.getPlayerList().remove(player);
        ticks(150);
        assertTrue(thrown.isRemoved());
        ItemEntity dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(0, -5, -5, 20, 5, 5)).getFirst();
        // 10 earlier damage plus 1 for this flight gives 11.
        assertEquals(11, dropped.getItem().getDamageValue());
    }

    @Test
    void remoteTouchBindsThenOpensTheBlockFromAfarForXp() {
        BlockPos chest = BlockPos.ZERO;
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        ItemStack cursor = gadget("remote_touch");
        player.setShiftKeyDown(true);
        useOn(chest, Direction.UP, cursor);
        player.setShiftKeyDown(false);
        assertOverlay("oddworks.cursor.bound", 0, 0, 0);
        // Binding must not open the chest, so the open menu is still the player's own inventory.
        assertSame(player.inventoryMenu, player.containerMenu);
        player.giveExperiencePoints(20);
        // 10.51 blocks away: the first 5 are free, so ceil(5.51 * 1.0) = 6 points.
        player.setPos(0.5, 0, 11);
        use(cursor);
        // The chest opens from about 10.5 blocks away.
        assertNotEquals(player.inventoryMenu, player.containerMenu);
        // 20 points minus the 6-point cost leaves 14.
        assertEquals(14, player.totalExperience);
        assertSame(cursor, player.getMainHandItem());
        // What the block hands into the emptied hand is kept beside the cursor.
        level.setBlock(chest, Content.GRAVE.get().defaultBlockState(), 3);
        ((GraveEntity) level.getBlockEntity(chest)).setItem(0, new ItemStack(Items.DIAMOND, 6));
        // The grave at the bound spot answers the empty hand by handing over its 6 diamonds. The
        // cursor is put back in the main hand afterwards.
        use(cursor);
        assertEquals(6, player.getInventory().countItem(Items.DIAMOND));
        assertSame(cursor, player.getMainHandItem());
    }

    @Test
    void remoteTouchRefusesUnboundFarPoorOrUnansweredUse() {
        ItemStack cursor = gadget("remote_touch");
        player.giveExperiencePoints(5);
        use(cursor);
        // An unbound cursor sends no message at all.
        assertTrue(player.overlayMessages.isEmpty());
        level.setBlock(BlockPos.ZERO, Blocks.CHEST.defaultBlockState(), 3);
        player.setShiftKeyDown(true);
        useOn(BlockPos.ZERO, Direction.UP, cursor);
        player.setShiftKeyDown(false);
        // Beyond cursorRange (128): nothing, not even the cost message.
        player.setPos(0.5, 0, 140);
        use(cursor);
        // The last message is still the bind message, proving the far use sent nothing. From z 140
        // the chest is about 139.5 blocks away, past the range.
        assertOverlay("oddworks.cursor.bound", 0, 0, 0);
        // 7 points cost more than the 5 held.
        player.setPos(0.5, 0, 12);
        use(cursor);
        // From z 12 the distance is sqrt(0.25 + 132.25), about 11.51 blocks. ceil(11.51 - 5) is 7
        // points, more than the 5 held, so the chest stays closed.
        assertOverlay("oddworks.cursor.cost", 7);
        assertSame(player.inventoryMenu, player.containerMenu);
        // A block that does not answer an empty hand costs nothing.
        level.setBlock(BlockPos.ZERO, Blocks.STONE.defaultBlockState(), 3);
        player.setPos(0.5, 0, 6);
        use(cursor);
        // From z 6 the distance is about 5.52 blocks, which would cost 1 point. Stone does not
        // answer the empty-hand use, so all 5 points stay.
        assertEquals(5, player.totalExperience);
    }

    @Test
    void thirstWandDrinksLiquidsAroundTheClickForOneDurability() {
        level.setBlock(BlockPos.ZERO, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(1, 1, 0), Blocks.WATER.defaultBlockState(), 3);
        level.setBlock(new BlockPos(0, 1, -3), Blocks.LAVA.defaultBlockState(), 3);
        // The stone at the origin is clicked on its top face. The water and lava are 1 and 3
        // blocks away from the cell above it, and the second water is 5 blocks away.
        level.setBlock(new BlockPos(5, 1, 0), Blocks.WATER.defaultBlockState(), 3);
        ItemStack wand = gadget("thirst_wand");
        assertEquals(InteractionResult.SUCCESS, useOn(BlockPos.ZERO, Direction.UP, wand));
        assertTrue(level.getBlockState(new BlockPos(1, 1, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(0, 1, -3)).isAir());
        // The liquids 1 and 3 blocks off are drained, but the one 5 blocks off is not, so the
        // wand's reach covers 3 but not 5.
        assertTrue(level.getBlockState(new BlockPos(5, 1, 0)).is(Blocks.WATER));
        // Draining two liquids costs a single point of durability.
        assertEquals(1, wand.getDamageValue());
        // Nothing left in range: the use passes on without wear.
        assertEquals(InteractionResult.PASS, useOn(BlockPos.ZERO, Direction.UP, wand));
        assertEquals(1, wand.getDamageValue());
    }

    @Test
    void trailMeterMeasuresDistanceTimeAndSpeed() {
        ItemStack meter = gadget("trail_meter");
        player.setItemInHand(InteractionHand.MAIN_HAND, meter);
        while (player.tickCount % 5 != 0) ticks(1);
        // The loop above lines tickCount up to a multiple of 5 before this first use, so each
        // ticks(5) below covers the same stretch on every run.
        use(meter);
        player.setPos(3, 0, 0);
        ticks(5);
        use(meter);
        // 3 blocks in 5 ticks is 0.6 blocks per tick, or 12 per second at 20 ticks a second, for
        // both the overall and the latest speed.
        assertOverlay("oddworks.pedometer.status", "3.0", 0L, "12.00", "12.00");
        // A jump over 32 blocks counts as no movement.
        player.setPos(100, 0, 0);
        ticks(5);
        use(meter);
        // The 97-block jump adds no distance. 3 blocks over 10 ticks averages 6.00 per second, and
        // the latest interval shows 0.00.
        assertOverlay("oddworks.pedometer.status", "3.0", 0L, "6.00", "0.00");
        player.setShiftKeyDown(true);
        use(meter);
        // A sneaking use resets the distance and both speeds to zero.
        assertOverlay("oddworks.pedometer.status", "0.0", 0L, "0.00", "0.00");
    }

    /** A Mischief hit with the lore prank alone enabled, at chance 1, pranks the victim's held item. */
    private void loreHit(ServerPlayer victim, ServerPlayer attacker) {
        ServerConfig.PRANK_CHANCE.set(1.0);
        // Every prank switch is set true only when its name is "lore", leaving just the lore prank
        // enabled.
        ServerConfig.PRANK_EFFECTS.forEach((name, on) -> on.set(name.equals("lore")));
        ItemStack weapon = new ItemStack(Items.DIAMOND_SWORD);
        // Gives the sword level 1 of Mischief, looked up in the level's enchantment registry.
        EnchantmentHelper.updateEnchantments(weapon, m -> m.set(level.registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.MISCHIEF), 1));
        attacker.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        // One point of player-attack damage from the attacker is enough to set off the prank on
        // the victim's held item.
        victim.hurtServer(level, level.damageSources().playerAttack(attacker), 1F);
    }

    @Test
    void storyEraserRestoresLoreChangedByAPrank() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("Forged in spring"))));
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        loreHit(player, Knot.join(server, "Prankster"));
        // After the prank, the first lore line is a translatable component with the prank key
        // instead of the literal text.
        assertEquals("oddworks.prank.lore", ((MutableComponent) sword.get(DataComponents.LORE).lines().getFirst()).getKey());

        // The eraser works on the item in the other hand.
        player.setItemInHand(InteractionHand.OFF_HAND, sword);
        // The eraser is used from the main hand, but it is the offhand sword whose lore changes.
        use(gadget("story_eraser"));
        assertEquals("Forged in spring", sword.get(DataComponents.LORE).lines().getFirst().getString());
        // Restoring the lore also removes the savedLore entry from the sword's custom data.
        assertFalse(sword.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().contains("savedLore"));
        // Lore no prank wrote stays.
        use(gadget("story_eraser"));
        // With no savedLore left, a second use leaves the original lore as it is.
        assertEquals("Forged in spring", sword.get(DataComponents.LORE).lines().getFirst().getString());
    }

    @Test
    void storyEraserUsedOnAnotherPlayerCleansTheirHeldItem() {
        ServerPlayer victim = Knot.join(server, "Victim");
        ItemStack held = new ItemStack(Items.STICK);
        victim.setItemInHand(InteractionHand.MAIN_HAND, held);
        loreHit(victim, player);
        // The stick started with no lore and the prank gave it some.
        assertTrue(held.has(DataComponents.LORE));
        player.setItemInHand(InteractionHand.MAIN_HAND, gadget("story_eraser"));
        assertEquals(InteractionResult.SUCCESS, player.interactOn(victim, InteractionHand.MAIN_HAND));
        // Using the eraser on the victim succeeds and leaves the stick with an empty lore list,
        // matching its state before the prank.
        assertTrue(held.get(DataComponents.LORE).lines().isEmpty());
    }

    @Test
    void waywardMagnetPullsFreeItemsUntilToggledOff() {
        ItemStack magnet = gadget("wayward_magnet");
        player.setItemInHand(InteractionHand.MAIN_HAND, magnet);
        // Four diamonds cover the cases. One is free at 3 blocks, one has a pickup delay, one is
        // targeted at a random UUID rather than the player, and one lies 8 blocks away.
        ItemEntity free = drop(3, 0, 0);
        ItemEntity delayed = drop(0, 0, 3);
        delayed.setPickUpDelay(40);
        ItemEntity owned = drop(-3, 0, 0);
        owned.setTarget(UUID.randomUUID());
        ItemEntity far = drop(0, 0, -8);
        ticks(5);
        // The free item, east of the player at the origin, is pulled west at 0.25 blocks per tick.
        // syncVelocity is set so the new motion reaches clients.
        assertEquals(-0.25, free.getDeltaMovement().x, 0.01);
        assertTrue(free.syncVelocity);
        // The delayed, foreign-owned and far items keep a vertical velocity of exactly 0.2, so the
        // magnet left them alone.
        for (ItemEntity still : List.of(delayed, owned, far)) assertEquals(0.2, still.getDeltaMovement().y, 1e-9);

        use(magnet);
        // Using the magnet toggles it off and reports false.
        assertOverlay("oddworks.magnet.status", false);
        free.setDeltaMovement(0, 0.2, 0);
        ticks(5);
        // With the magnet off, a velocity reset by hand stays unchanged through 5 ticks.
        assertEquals(new Vec3(0, 0.2, 0), free.getDeltaMovement());
    }

    private ItemEntity drop(double x, double y, double z) {
        ItemEntity item = new ItemEntity(level, x, y, z, new ItemStack(Items.DIAMOND));
        level.addFreshEntity(item);
        return item;
    }
}

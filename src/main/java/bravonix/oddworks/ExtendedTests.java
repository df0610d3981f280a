/*
 * Registers 25 named game tests for the mod's items, blocks, entities, enchantments and recipes,
 * each a static method that takes a GameTestHelper. Most tests start from player(), which joins a
 * fresh survival player over an in-memory connection and lays a stone floor. Positions are given
 * relative to the test structure, and P and Q serve as the usual pick-up and drop-off spots.
 * Several tests share helpers: companion() spawns an owned companion at P, and crane() lifts
 * whatever stands at P into a crane carrier, which a test then releases at Q. Tests that wait use
 * runAfterDelay and call succeed only inside the callback.
 */
package bravonix.oddworks;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

final class ExtendedTests {
   /**
    * Maps each test name to its method through TransportTests.add; the names, not the method
    * references, are what identify the tests.
    */
   static void register() {
      TransportTests.add("pocket_filter_conservation", ExtendedTests::pocket);
      TransportTests.add("pocket_enchanted_filter", ExtendedTests::enchantedPocket);
      TransportTests.add("pocket_native_placement", ExtendedTests::pocketPlace);
      TransportTests.add("eye_recharge_and_return", ExtendedTests::eye);
      TransportTests.add("pedometer_and_magnet", ExtendedTests::meter);
      TransportTests.add("bedroll_preserves_respawn", ExtendedTests::bedroll);
      TransportTests.add("glider_native_physics", ExtendedTests::glider);
      TransportTests.add("sweet_clay_bricks", ExtendedTests::clay);
      TransportTests.add("trunk_ownership_and_storage", ExtendedTests::trunk);
      TransportTests.add("trunk_lightning_upgrade", ExtendedTests::lightning);
      TransportTests.add("companion_nbt_and_follow", ExtendedTests::follow);
      TransportTests.add("cartography_assistant", ExtendedTests::assistant);
      TransportTests.add("egg_animation_and_hatch", ExtendedTests::egg);
      TransportTests.add("crane_xp_conservation", ExtendedTests::craneXp);
      TransportTests.add("crane_vanilla_container", ExtendedTests::craneChest);
      TransportTests.add("crane_paint_and_orientation", ExtendedTests::cranePaint);
      TransportTests.add("crane_living_and_consent", ExtendedTests::craneLiving);
      TransportTests.add("relic_catalog_effects", ExtendedTests::relics);
      TransportTests.add("relic_cooldown_persistence", ExtendedTests::relicCooldown);
      TransportTests.add("relic_native_kill_drop", ExtendedTests::relicDrop);
      TransportTests.add("second_wind_xp_cost", ExtendedTests::lastStand);
      TransportTests.add("powder_kick_consumption", ExtendedTests::powder);
      TransportTests.add("mischief_all_effects", ExtendedTests::pranks);
      TransportTests.add("temporary_prank_restoration", ExtendedTests::temporary);
      TransportTests.add("entire_recipe_catalog", ExtendedTests::recipes);
   }

   /**
    * P is the main work spot, just above the stone floor at y 1; Q lies three blocks east of it
    * and is the destination for relocation tests.
    */
   private static final BlockPos P = new BlockPos(4, 2, 4);
   private static final BlockPos Q = new BlockPos(7, 2, 4);

   // Survival player joined over an embedded channel, standing on a fresh stone floor.
   private static ServerPlayer player(GameTestHelper h) {
      // The random UUID keeps the two players that some tests create (trunk, craneLiving, pranks)
      // distinct in the player list.
      CommonListenerCookie cookie = CommonListenerCookie.createInitial(new GameProfile(UUID.randomUUID(), "oddworks-test"), false);
      ServerPlayer p = new ServerPlayer(h.getLevel().getServer(), h.getLevel(), cookie.gameProfile(), cookie.clientInformation());
      Connection connection = new Connection(PacketFlow.SERVERBOUND);
      // Wrapping the connection in an EmbeddedChannel installs it in a Netty pipeline, so packets
      // sent during placeNewPlayer and later have a channel to go through without any real socket.
      new EmbeddedChannel(connection);
      h.getLevel().getServer().getPlayerList().placeNewPlayer(connection, p, cookie);
      p.setGameMode(GameType.SURVIVAL);
      p.connection.markClientLoaded();
      // Clears the invulnerability window so damage applied right away, as in lastStand, is not
      // ignored.
      p.setInvulnerableTime(0);
      p.snapTo(Vec3.atBottomCenterOf(h.absolutePos(new BlockPos(2, 2, 4))));
      // Fills the inclusive 9 by 9 square from (0,1,0) to (8,1,8), giving the player, P and Q
      // solid ground.
      for (BlockPos at : BlockPos.betweenClosed(new BlockPos(0, 1, 0), new BlockPos(8, 1, 8))) h.setBlock(at, Blocks.STONE);
      return p;
   }

   /**
    * Checks that the pocket voids overflow past one full stack and that its filter outlives its
    * contents.
    */
   private static void pocket(GameTestHelper h) {
      ServerPlayer p = player(h);
      ItemStack pocket = new ItemStack(Content.POCKET.get());
      // Slot 8 puts the pocket in the player's inventory, where collect can find it.
      p.getInventory().setItem(8, pocket);
      PocketItem.store(pocket, new ItemStack(Items.COBBLESTONE, 60), p.registryAccess());
      ItemStack incoming = new ItemStack(Items.COBBLESTONE, 25);
      // With 60 already stored, 4 of the 25 incoming fit to reach 64 and the other 21 are still
      // consumed, so collect reports all 25 and leaves the incoming stack empty.
      h.assertValueEqual(PocketItem.collect(p, incoming), 25, "all matching overflow consumed");
      h.assertValueEqual(PocketItem.contents(pocket).getCount(), 64, "exactly one stack retained");
      h.assertTrue(incoming.isEmpty(), "excess voided");
      // Storing EMPTY clears the contents, while the filter line below shows that the cobblestone
      // filter stays.
      PocketItem.store(pocket, ItemStack.EMPTY, p.registryAccess());
      h.assertTrue(PocketItem.filter(pocket, p.registryAccess()).is(Items.COBBLESTONE), "filter retained while empty");
      ItemStack unrelated = new ItemStack(Items.DIRT, 4);
      h.assertValueEqual(PocketItem.collect(p, unrelated), 0, "different item untouched");
      h.succeed();
   }

   /**
    * Checks that a filter holding an enchanted item keeps its enchantment through the
    * registry-aware codec and matches on components, not just on item type.
    */
   private static void enchantedPocket(GameTestHelper h) {
      ServerPlayer p = player(h);
      ItemStack pocket = new ItemStack(Content.POCKET.get());
      p.getInventory().setItem(8, pocket);
      ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
      sword.enchant(p.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.MISCHIEF), 3);
      PocketItem.store(pocket, sword, p.registryAccess());
      h.assertTrue(ItemStack.isSameItemSameComponents(PocketItem.filter(pocket, p.registryAccess()), sword),
            "dynamic enchantment registry survives filter codec");
      ItemStack plain = new ItemStack(Items.DIAMOND_SWORD);
      // A plain diamond sword differs from the enchanted filter only in components, so collect
      // must take none of it.
      h.assertValueEqual(PocketItem.collect(p, plain), 0, "components distinguish items");
      h.succeed();
   }

   /**
    * Drives the pocket's own useOn path to place a stored block at P, then checks the count and
    * that the same stack instance is back in the main hand.
    */
   private static void pocketPlace(GameTestHelper h) {
      ServerPlayer p = player(h);
      ItemStack pocket = new ItemStack(Content.POCKET.get());
      PocketItem.store(pocket, new ItemStack(Items.STONE, 3), p.registryAccess());
      p.setItemInHand(InteractionHand.MAIN_HAND, pocket);
      h.setBlock(P, Blocks.AIR);
      UseOnContext context = new UseOnContext(p, InteractionHand.MAIN_HAND,
            new BlockHitResult(Vec3.atCenterOf(h.absolutePos(P)), Direction.UP, h.absolutePos(P), false));
      h.assertTrue(pocket.getItem().useOn(context).consumesAction(), "native contained placement");
      h.assertTrue(h.getBlockState(P).is(Blocks.STONE), "block placed");
      h.assertValueEqual(PocketItem.contents(pocket).getCount(), 2, "one block consumed");
      // Reference equality proves the original pocket stack is back in hand, not a copy.
      h.assertTrue(p.getMainHandItem() == pocket, "pocket restored in hand");
      h.succeed();
   }

   /**
    * Checks both ends of the seeking eye: recharging with an ender pearl, and the thrown eye
    * dropping its item when its lifetime runs out.
    */
   private static void eye(GameTestHelper h) {
      ItemStack stack = new ItemStack(Content.GADGETS.get("seeking_eye").get());
      stack.setDamageValue(99);
      // The stored target position and dimension are what the recharge must carry over unchanged.
      StackData.edit(stack, t -> { t.putLong("target", h.absolutePos(P).asLong()); t.putString("dimension", h.getLevel().dimension().identifier().toString()); });
      CraftingInput input = CraftingInput.of(2, 1, List.of(stack, new ItemStack(Items.ENDER_PEARL)));
      EyeRechargeRecipe recipe = new EyeRechargeRecipe();
      h.assertTrue(recipe.matches(input, h.getLevel()), "recharge matches");
      ItemStack recharged = recipe.assemble(input);
      // Damage falls from 99 to 79, so one pearl restores 20 points of charge.
      h.assertValueEqual(recharged.getDamageValue(), 79, "pearl restores twenty charges");
      h.assertValueEqual(StackData.read(recharged), StackData.read(stack), "learned target preserved");
      SeekingEyeEntity eye = new SeekingEyeEntity(Content.SEEKING_EYE.get(), h.getLevel());
      eye.setPos(Vec3.atCenterOf(h.absolutePos(P)));
      eye.setItem(recharged);
      // Age starts at 149 so that the single tick() below takes the timeout path.
      eye.age = 149;
      h.getLevel().addFreshEntity(eye);
      eye.tick();
      h.assertTrue(eye.isRemoved(), "eye returns on timeout");
      // findEntities takes a position relative to the test structure, so P is passed unconverted;
      // the match requires both the item type and damage 79.
      h.assertTrue(h.findEntities(net.minecraft.world.entity.EntityTypes.ITEM, Vec3.atCenterOf(P), 3.0)
            .stream().anyMatch(e -> e.getItem().is(recharged.getItem()) && e.getItem().getDamageValue() == 79), "charged item returned exactly");
      h.succeed();
   }

   /**
    * The first measure sets a baseline; the edited lastTick then fixes the elapsed time at exactly
    * 5 ticks before the player moves 3 blocks east.
    */
   private static void meter(GameTestHelper h) {
      ServerPlayer p = player(h);
      ItemStack meter = new ItemStack(Content.GADGETS.get("trail_meter").get());
      GadgetItem.measure(meter, h.getLevel(), p);
      StackData.edit(meter, t -> t.putLong("lastTick", h.getLevel().getGameTime() - 5L));
      p.setPos(p.position().add(3.0, 0.0, 0.0));
      GadgetItem.measure(meter, h.getLevel(), p);
      h.assertValueEqual(StackData.read(meter).getDoubleOr("distance", 0.0), 3.0, "distance measured");
      h.assertValueEqual(StackData.read(meter).getLongOr("elapsed", 0L), 5L, "tick time measured");
      // 3 blocks over 5 ticks is 0.6 blocks per tick, and at 20 ticks per second that gives the
      // expected speed of 12.
      h.assertValueEqual(StackData.read(meter).getDoubleOr("speed", 0.0), 12.0, "instant speed");
      h.succeed();
   }

   /**
    * Builds a two-part bedroll facing east, sleeps in it through the player's own sleep method,
    * and checks that waking leaves no blocks behind and drops one bedroll item.
    */
   private static void bedroll(GameTestHelper h) {
      ServerPlayer p = player(h);
      ServerPlayer.RespawnConfig before = p.getRespawnConfig();
      BlockPos foot = h.absolutePos(P);
      BedrollBlock block = (BedrollBlock)Content.BEDROLL.get();
      h.setBlock(P, block.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST).setValue(BedBlock.PART, BedPart.FOOT));
      h.setBlock(P.east(), block.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST).setValue(BedBlock.PART, BedPart.HEAD));
      p.snapTo(Vec3.atBottomCenterOf(foot));
      BedRule rule = new BedRule(BedRule.Rule.ALWAYS, BedRule.Rule.NEVER, false, true, Optional.empty());
      // Sleep is started at the head half, east of the foot at P, with a BedRule built in place
      // rather than read from the world.
      p.startSleepInBed(block, h.getLevel().getBlockState(foot.east()), rule, foot.east());
      h.assertTrue(p.isSleeping(), "native sleep entered");
      // The respawn config captured before sleeping must be unchanged, so the bedroll does not set
      // a spawn point.
      h.assertTrue(Objects.equals(p.getRespawnConfig(), before), "respawn untouched");
      p.stopSleepInBed(true, true);
      h.assertTrue(h.getBlockState(P).isAir() && h.getBlockState(P.east()).isAir(), "roll returned on waking");
      h.assertValueEqual(h.findEntities(net.minecraft.world.entity.EntityTypes.ITEM, Vec3.atCenterOf(P), 3.0).stream()
            .filter(e -> e.getItem().is(Content.BEDROLL_ITEM.get())).count(), 1L, "one sleeping roll returned");
      h.succeed();
   }

   /**
    * Runs GliderItem.glide twice from a one-block-per-tick fall: first in normal gliding, then
    * sneaking for a dive.
    */
   private static void glider(GameTestHelper h) {
      ServerPlayer p = player(h);
      p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Content.GLIDER.get()));
      p.setOnGround(false);
      p.setDeltaMovement(0, -1, 0);
      GliderItem.glide(p);
      // Normal gliding caps the fall at -0.065 per tick and clears the built-up fall distance.
      h.assertValueEqual(p.getDeltaMovement().y, -0.065D, "descent limited");
      h.assertValueEqual(p.fallDistance, 0D, "fall damage reset");
      p.setShiftKeyDown(true);
      p.setDeltaMovement(0, -1, 0);
      GliderItem.glide(p);
      h.assertValueEqual(p.getDeltaMovement().y, -0.22D, "dive descent");
      // Horizontal speed starts at zero, so a value above 0.59 after one glide call means the dive
      // itself adds forward speed.
      h.assertTrue(p.getDeltaMovement().horizontalDistance() > 0.59D, "dive accelerates");
      h.succeed();
   }

   /**
    * Eating the food stores one brick in the player's persistent data, and the sneaking tick
    * handler later spends it as a dropped brick item.
    */
   private static void clay(GameTestHelper h) {
      ServerPlayer p = player(h);
      ItemStack food = new ItemStack(Content.TASTY.get(), 2);
      food.getItem().finishUsingItem(food, h.getLevel(), p);
      h.assertValueEqual(p.getPersistentData().getIntOr("oddworksBricks", 0), 1, "food stores a brick");
      p.setShiftKeyDown(true);
      // tickCount is set to a fixed value so the tick handler runs at a known tick count.
      p.tickCount = 40;
      GadgetEvents.tick(new PlayerTickEvent.Post(p));
      h.assertValueEqual(p.getPersistentData().getIntOr("oddworksBricks", 0), 0, "one stored brick spent");
      h.assertTrue(h.getLevel().getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class, p.getBoundingBox().inflate(3))
            .stream().anyMatch(i -> i.getItem().is(Items.BRICK)), "brick emitted");
      h.succeed();
   }

   /**
    * Creates a companion of the given kind, claims it for the player before it enters the world,
    * and places it on the floor at P.
    */
   private static CompanionEntity companion(GameTestHelper h, CompanionEntity.Kind kind, ServerPlayer p) {
      CompanionEntity e = new CompanionEntity(Content.COMPANION_ACTORS.get(kind).get(), h.getLevel(), kind);
      e.claim(p);
      e.setPos(Vec3.atBottomCenterOf(h.absolutePos(P)));
      h.getLevel().addFreshEntity(e);
      return e;
   }

   /**
    * Checks owner-only access, pickup of a nearby item stack into storage, and that packing into
    * an item and restoring keeps both contents and owner.
    */
   private static void trunk(GameTestHelper h) {
      ServerPlayer p = player(h);
      ServerPlayer other = player(h);
      CompanionEntity e = companion(h, CompanionEntity.Kind.PACK, p);
      h.assertTrue(e.authorized(p) && !e.authorized(other), "independent owner protection");
      ItemEntity item = new ItemEntity(h.getLevel(), e.getX(), e.getY(), e.getZ(), new ItemStack(Items.DIAMOND, 12));
      // Without the cleared pickup delay, the freshly spawned diamonds could not be collected yet.
      item.setNoPickUpDelay();
      h.getLevel().addFreshEntity(item);
      e.collectNearby(h.getLevel());
      h.assertTrue(item.isRemoved(), "nearby stack collected");
      h.assertValueEqual(e.storage.getItem(0).getCount(), 12, "all diamonds retained");
      ItemStack packed = e.carriedStack();
      // A new companion receives the packed stack, so the checks below read data that went through
      // carriedStack and restore, not the original entity.
      CompanionEntity restored = companion(h, CompanionEntity.Kind.PACK, p);
      restored.restore(packed, p);
      h.assertValueEqual(restored.storage.getItem(0).getCount(), 12, "contents survive item packing");
      h.assertTrue(restored.authorized(p) && !restored.authorized(other), "packing preserves ownership");
      h.succeed();
   }

   /**
    * A lightning hit doubles the pack's storage from 27 slots to 54, three rows of nine to six,
    * and the emeralds in slot 0 must stay put.
    */
   private static void lightning(GameTestHelper h) {
      ServerPlayer p = player(h);
      CompanionEntity e = companion(h, CompanionEntity.Kind.PACK, p);
      e.storage.setItem(0, new ItemStack(Items.EMERALD, 5));
      h.assertValueEqual(e.capacity(), 27, "ordinary capacity");
      e.thunderHit(h.getLevel(), EntityTypes.LIGHTNING_BOLT.create(h.getLevel(), EntitySpawnReason.TRIGGERED));
      h.assertValueEqual(e.capacity(), 54, "lightning expands to six rows");
      h.assertValueEqual(e.storage.getItem(0).getCount(), 5, "upgrade preserves inventory");
      h.succeed();
   }

   /**
    * Round-trips an echo companion's save data into a fresh entity, then lets the live one run for
    * 60 ticks to show it moves toward its owner.
    */
   private static void follow(GameTestHelper h) {
      ServerPlayer p = player(h);
      CompanionEntity e = companion(h, CompanionEntity.Kind.ECHO, p);
      // Starting 4 blocks east at the same height gives a squared distance of 16, so the later
      // bound of 15 requires real movement.
      e.setPos(p.position().add(4, 0, 0));
      TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, h.getLevel().registryAccess());
      e.addAdditionalSaveData(out);
      CompanionEntity restored = new CompanionEntity(Content.COMPANION_ACTORS.get(CompanionEntity.Kind.ECHO).get(), h.getLevel(), CompanionEntity.Kind.ECHO);
      // The restored entity is never added to the level; it exists only to prove that ownership
      // survives reading the save data.
      restored.readAdditionalSaveData(TagValueInput.create(ProblemReporter.DISCARDING, h.getLevel().registryAccess(), out.buildResult()));
      h.assertTrue(restored.authorized(p), "native owner codec survives reload");
      h.runAfterDelay(60L, () -> { h.assertTrue(e.distanceToSqr(p) < 15.0D, "native companion walks toward its owner"); h.succeed(); });
   }

   /**
    * Checks that an assistant companion refreshes a height map held in its storage and that the
    * map's scale survives packing the companion.
    */
   private static void assistant(GameTestHelper h) {
      ServerPlayer p = player(h);
      CompanionEntity e = companion(h, CompanionEntity.Kind.ASSISTANT, p);
      ItemStack map = new ItemStack(Content.HEIGHT_MAP.get());
      // Scale 1 is written into the map here and later read back from the packed stack's container
      // contents.
      MapGadgetItem.sample(h.getLevel(), e.blockPosition(), map, 1);
      e.storage.setItem(0, map);
      e.tickCount = 40;
      e.aiStep();
      h.assertValueEqual(StackData.read(e.storage.getItem(0)).getIntArray("heights").orElseThrow().length, 1024, "assistant samples real terrain");
      h.assertValueEqual(StackData.read(e.carriedStack().get(DataComponents.CONTAINER).copyOne()).getIntOr("scale", 0), 1, "survey scale persists when packed");
      h.succeed();
   }

   /**
    * Checks the egg's height curve and that the last tick of its life replaces the block with a
    * live echo companion owned by the player.
    */
   private static void egg(GameTestHelper h) {
      ServerPlayer p = player(h);
      h.setBlock(P, Content.EGG.get());
      EggEntity e = (EggEntity)h.getBlockEntity(P, EggEntity.class);
      e.owner = p.getUUID();
      e.ownerName = p.getPlainTextName();
      // Age 809 is one tick before the point where height(810) returns 0, so the single tick below
      // should hatch it.
      e.age = 809;
      h.assertValueEqual(EggEntity.height(800), 5D, "egg rises five blocks");
      h.assertValueEqual(EggEntity.height(810), 0D, "egg falls before hatching");
      EggEntity.tick(h.getLevel(), e.getBlockPos(), e.getBlockState(), e);
      h.assertTrue(h.getBlockState(P).isAir(), "egg consumed by hatch");
      h.assertTrue(h.getLevel().getEntitiesOfClass(CompanionEntity.class, new AABB(h.absolutePos(P)).inflate(5))
            .stream().anyMatch(c -> c.kind == CompanionEntity.Kind.ECHO && c.authorized(p) && c.isAlive()), "owned live echo spawned");
      h.succeed();
   }

   /**
    * Equips a crane pack, grabs the block at P, checks that P became air, and returns the carrier
    * that now holds the cargo.
    */
   private static CraneCarrierEntity crane(GameTestHelper h, ServerPlayer p) {
      ItemStack pack = new ItemStack(Content.CRANE_PACK.get());
      p.setItemSlot(EquipmentSlot.CHEST, pack);
      h.assertTrue(CraneItem.grab(h.getLevel(), p, pack, h.absolutePos(P)), "block captured");
      h.assertTrue(h.getBlockState(P).isAir(), "source removed once");
      return CraneItem.active(h.getLevel(), p, pack);
   }

   /**
    * Moves an XP reservoir holding 47 points by crane, checking that the carrier's cargo survives
    * its save data and that every point arrives at Q.
    */
   private static void craneXp(GameTestHelper h) {
      ServerPlayer p = player(h);
      h.setBlock(P, Content.MACHINES.get("reservoir").get());
      XpMachineEntity tank = (XpMachineEntity)h.getBlockEntity(P, XpMachineEntity.class);
      tank.acceptPoints(47);
      CraneCarrierEntity e = crane(h, p);
      TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, h.getLevel().registryAccess());
      e.addAdditionalSaveData(out);
      CraneCarrierEntity restored = new CraneCarrierEntity(Content.CRANE_CARRIER.get(), h.getLevel());
      restored.readAdditionalSaveData(TagValueInput.create(ProblemReporter.DISCARDING, h.getLevel().registryAccess(), out.buildResult()));
      h.assertTrue(ItemStack.isSameItemSameComponents(e.cargo(), restored.cargo()), "suspended cargo survives entity codec");
      h.assertTrue(e.release(p, h.absolutePos(Q)), "cargo placed natively");
      // Asking for up to 100 points and getting 47 shows the moved tank holds exactly what was
      // stored, no more and no less.
      h.assertValueEqual(((XpMachineEntity)h.getBlockEntity(Q, XpMachineEntity.class)).releasePoints(100), 47, "exact XP retained");
      h.assertTrue(e.isRemoved(), "carrier removed once");
      // After release the pack's data must no longer hold a carrier link, so the pack can start a
      // new lift.
      h.assertFalse(StackData.read(CraneItem.pack(p)).contains("carrier"), "link cleared");
      h.succeed();
   }

   /**
    * Moves a vanilla chest with 31 diamonds in slot 5 and checks that the stack arrives at Q and
    * that nothing dropped near P during capture.
    */
   private static void craneChest(GameTestHelper h) {
      ServerPlayer p = player(h);
      h.setBlock(P, Blocks.CHEST);
      ChestBlockEntity chest = (ChestBlockEntity)h.getBlockEntity(P, ChestBlockEntity.class);
      chest.setItem(5, new ItemStack(Items.DIAMOND, 31));
      CraneCarrierEntity e = crane(h, p);
      h.assertTrue(e.release(p, h.absolutePos(Q)), "vanilla container relocated");
      h.assertValueEqual(((ChestBlockEntity)h.getBlockEntity(Q, ChestBlockEntity.class)).getItem(5).getCount(), 31, "vanilla inventory retained");
      h.assertTrue(h.findEntities(net.minecraft.world.entity.EntityTypes.ITEM, Vec3.atCenterOf(P), 4).isEmpty(), "capture emits no duplicate drops");
      h.succeed();
   }

   /**
    * Paints the north face of a tile and checks that its pixel data arrives at Q after the crane
    * move.
    */
   private static void cranePaint(GameTestHelper h) {
      ServerPlayer p = player(h);
      h.setBlock(P, Content.SURFACES.get("atelier_tile").get());
      SurfaceEntity art = (SurfaceEntity)h.getBlockEntity(P, SurfaceEntity.class);
      art.paint(Direction.NORTH, 0x3377AA, null);
      CraneCarrierEntity e = crane(h, p);
      h.assertTrue(e.release(p, h.absolutePos(Q)), "art placed");
      // Each face holds 64 pixel entries indexed by direction ordinal; the stored value carries a
      // full alpha byte, so 0x3377AA reads back as 0xFF3377AA.
      h.assertValueEqual(((SurfaceEntity)h.getBlockEntity(Q, SurfaceEntity.class)).pixels[Direction.NORTH.ordinal() * 64], 0xFF3377AA, "all face pixels retained");
      h.succeed();
   }

   /**
    * Shows that the crane control lifts another player only while that player sneaks, seats them
    * as a passenger of the carrier, and releases them fully.
    */
   private static void craneLiving(GameTestHelper h) {
      ServerPlayer p = player(h);
      ServerPlayer other = player(h);
      p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Content.CRANE_PACK.get()));
      ItemStack control = new ItemStack(Content.CRANE_CONTROL.get());
      h.assertFalse(control.getItem().interactLivingEntity(control, p, other, InteractionHand.MAIN_HAND).consumesAction(), "standing player not captured");
      other.setShiftKeyDown(true);
      h.assertTrue(control.getItem().interactLivingEntity(control, p, other, InteractionHand.MAIN_HAND).consumesAction(), "crouching player consents");
      // The carrier is found through the pack worn in the chest slot, not through the control item
      // used for the capture.
      CraneCarrierEntity crane = CraneItem.active(h.getLevel(), p, CraneItem.pack(p));
      h.assertTrue(other.getVehicle() == crane, "living cargo is native passenger");
      h.assertTrue(crane.release(p, h.absolutePos(Q)), "passenger safely released");
      h.assertFalse(other.isPassenger(), "no dangling riding link");
      h.succeed();
   }

   /**
    * Places each relic species at P in turn, activates it, and checks that a cooldown is set; the
    * catalog must hold exactly 44 entries.
    */
   private static void relics(GameTestHelper h) {
      ServerPlayer p = player(h);
      h.assertValueEqual(Content.RELICS.size(), 44, "all original creature references");
      for (RelicSpecies species : RelicSpecies.values()) {
         h.setBlock(P, Content.RELICS.get(species.id).get());
         RelicEntity e = (RelicEntity)h.getBlockEntity(P, RelicEntity.class);
         h.assertTrue(e.activate(p), "effect activates " + species.id);
         h.assertTrue(e.readyAt > h.getLevel().getGameTime(), "cooldown set " + species.id);
         // Health, fire, effects and the block above P are reset after each species so one relic's
         // effect cannot affect the next activation.
         p.setHealth(20);
         p.clearFire();
         p.removeAllEffects();
         h.setBlock(P.above(), Blocks.AIR);
      }
      h.succeed();
   }

   /**
    * Checks that the relic cooldown blocks a second use at once and survives both a block entity
    * save/load and packing into an item.
    */
   private static void relicCooldown(GameTestHelper h) {
      ServerPlayer p = player(h);
      h.setBlock(P, Content.RELICS.get("chicken").get());
      RelicEntity e = (RelicEntity)h.getBlockEntity(P, RelicEntity.class);
      h.assertTrue(e.activate(p), "first activation");
      h.assertFalse(e.activate(p), "repeated click blocked");
      // The copy is built from saveWithFullMetadata and needs setLevel before activate, because
      // loadStatic returns an entity not yet attached to a level.
      RelicEntity copy = (RelicEntity)BlockEntity.loadStatic(e.getBlockPos(), e.getBlockState(), e.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
      copy.setLevel(h.getLevel());
      h.assertFalse(copy.activate(p), "reload preserves cooldown");
      h.assertValueEqual(e.carriedStack().get(DataComponents.BLOCK_ENTITY_DATA).getUnsafe().getLongOr("readyAt", 0), e.readyAt, "item stores cooldown");
      h.succeed();
   }

   /**
    * Forces the chicken relic drop chance to 1 so a single lethal player attack must drop the
    * relic near P.
    */
   private static void relicDrop(GameTestHelper h) {
      ServerPlayer p = player(h);
      ModConfigSpec.DoubleValue chance = ServerConfig.RELIC_CHANCE.get("chicken");
      double old = chance.get();
      chance.set(1D);
      try {
         net.minecraft.world.entity.animal.chicken.Chicken chicken = EntityTypes.CHICKEN.create(h.getLevel(), EntitySpawnReason.TRIGGERED);
         chicken.setPos(Vec3.atCenterOf(h.absolutePos(P)));
         h.getLevel().addFreshEntity(chicken);
         chicken.hurtServer(h.getLevel(), h.getLevel().damageSources().playerAttack(p), 100F);
         h.assertTrue(h.findEntities(net.minecraft.world.entity.EntityTypes.ITEM, Vec3.atCenterOf(P), 4).stream()
               .anyMatch(i -> i.getItem().is(Content.RELICS.get("chicken").get().asItem())), "real native kill produces relic");
      } finally { chance.set(old); }
      h.succeed();
   }

   /**
    * Looks up the enchantment in the player's dynamic registry and applies it at the given level.
    */
   private static void enchant(ServerPlayer p, ItemStack stack, ResourceKey<Enchantment> key, int level) {
      stack.enchant(p.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key), level);
   }

   /**
    * Lethal damage against a Second Wind III helmet must leave the player alive at about one
    * health and take some experience.
    */
   private static void lastStand(GameTestHelper h) {
      ServerPlayer p = player(h);
      ItemStack helm = new ItemStack(Items.LEATHER_HELMET);
      enchant(p, helm, Enchantments.SECOND_WIND, 3);
      p.setItemSlot(EquipmentSlot.HEAD, helm);
      // 5000 points give enough experience to pay the cost, and 5 health makes the 100 damage
      // clearly lethal.
      p.giveExperiencePoints(5000);
      p.setHealth(5F);
      int before = XpPoints.available(p);
      p.hurtServer(h.getLevel(), h.getLevel().damageSources().generic(), 100F);
      h.assertTrue(p.isAlive() && p.getHealth() >= 0.99F && p.getHealth() < 1.01F, "native lethal damage reduced to one health");
      h.assertTrue(XpPoints.available(p) < before, "XP charged");
      h.succeed();
   }

   /**
    * An 8-block fall with Powder Kick II boots is cancelled, costing two gunpowder, adding an
    * upward bounce and one point of boot wear.
    */
   private static void powder(GameTestHelper h) {
      ServerPlayer p = player(h);
      ItemStack boots = new ItemStack(Items.LEATHER_BOOTS);
      enchant(p, boots, Enchantments.POWDER_KICK, 2);
      p.setItemSlot(EquipmentSlot.FEET, boots);
      ItemStack powder = new ItemStack(Items.GUNPOWDER, 3);
      p.getInventory().setItem(8, powder);
      LivingFallEvent event = new LivingFallEvent(p, 8D, 1F);
      Enchantments.fall(event);
      h.assertTrue(event.isCanceled(), "fall handled");
      // Two of the three gunpowder in slot 8 are spent, leaving one: the cost follows the
      // enchantment level.
      h.assertValueEqual(powder.getCount(), 1, "level two costs two powder");
      h.assertTrue(p.getDeltaMovement().y > 1D, "upward rebound");
      h.assertValueEqual(boots.getDamageValue(), 1, "boots wear one");
      h.succeed();
   }

   /**
    * Runs every prank kind on player p with a as the second player, and for LORE also checks that
    * the eraser removes the added lore.
    */
   private static void pranks(GameTestHelper h) {
      ServerPlayer p = player(h);
      ServerPlayer a = player(h);
      for (Pranks.Kind kind : Pranks.Kind.values()) {
         // Removes stage blocks left by earlier prank kinds inside the test area before each run,
         // so leftovers from one kind cannot block the next.
         for (BlockPos at : BlockPos.betweenClosed(h.absolutePos(new BlockPos(1, 2, 1)), h.absolutePos(new BlockPos(7, 22, 7))))
            if (h.getLevel().getBlockState(at).is(Content.STAGE.get())) h.getLevel().removeBlock(at, false);
         p.stopRiding();
         p.snapTo(Vec3.atBottomCenterOf(h.absolutePos(P)));
         p.setHealth(20F);
         // A new sword is made each round so LORE sees an item with no earlier changes.
         ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
         p.setItemInHand(InteractionHand.MAIN_HAND, sword);
         h.assertTrue(Pranks.perform(kind, p, a), "prank implemented " + kind);
         if (kind == Pranks.Kind.LORE) {
            h.assertTrue(sword.has(DataComponents.LORE), "story added");
            GadgetItem.erase(sword);
            h.assertTrue(sword.getOrDefault(DataComponents.LORE, net.minecraft.world.item.component.ItemLore.EMPTY).lines().isEmpty(), "eraser removes only prank story");
         }
      }
      h.succeed();
   }

   /**
    * Sets a stage block to expire 2 ticks from now and checks after 4 ticks that it has removed
    * itself.
    */
   private static void temporary(GameTestHelper h) {
      h.setBlock(P, Content.STAGE.get());
      StageEntity e = (StageEntity)h.getBlockEntity(P, StageEntity.class);
      e.expires = h.getLevel().getGameTime() + 2L;
      h.runAfterDelay(4L, () -> { h.assertTrue(h.getBlockState(P).isAir(), "prank terrain automatically expires"); h.succeed(); });
   }

   /**
    * Crafts every shaped recipe in the oddworks namespace from its own ingredients, checking that
    * it matches, gives output, and matches no other crafting recipe.
    */
   private static void recipes(GameTestHelper h) {
      java.util.Collection<net.minecraft.world.item.crafting.RecipeHolder<?>> recipes = h.getLevel().recipeAccess().getRecipes();
      int checked = 0;
      for (net.minecraft.world.item.crafting.RecipeHolder<?> holder : recipes) {
         if (!holder.id().identifier().getNamespace().equals("oddworks") || !(holder.value() instanceof ShapedRecipe recipe)) continue;
         // Each ingredient slot becomes one item, the first the ingredient lists, and empty slots
         // become EMPTY; an ingredient with no items would throw here.
         List<ItemStack> items = recipe.getIngredients().stream().map(i -> i.map(v -> new ItemStack(v.items().findFirst().orElseThrow().value())).orElse(ItemStack.EMPTY)).toList();
         CraftingInput input = CraftingInput.of(recipe.getWidth(), recipe.getHeight(), items);
         h.assertTrue(recipe.matches(input, h.getLevel()), "native recipe matches " + holder.id());
         h.assertFalse(recipe.assemble(input).isEmpty(), "recipe has output " + holder.id());
         // Any crafting recipe other than this one, from any namespace, that accepts the same grid
         // counts as a collision.
         for (net.minecraft.world.item.crafting.RecipeHolder<?> other : recipes)
            if (other != holder && other.value() instanceof net.minecraft.world.item.crafting.CraftingRecipe r) h.assertFalse(r.matches(input, h.getLevel()), "recipe collision " + holder.id() + " with " + other.id());
         checked++;
      }
      // At least 90 shaped recipes must have been checked, so a mostly missing catalog cannot
      // pass.
      h.assertTrue(checked >= 90, "whole survival catalog inspected");
      h.succeed();
   }

   private ExtendedTests() {}
}

/*
 * Game tests for field machines, ladders and graves, each registered by name with TransportTests
 * and built around one shared relative position. Each scenario places or creates the block at that
 * spot. It then drives it through its block entity or through native paths such as projectile
 * hits, item placement and player death. Finally it asserts on block state properties,
 * inventories, fluid amounts or saved data before calling succeed. Only the target test finishes
 * later, through a delayed check; the others succeed right away.
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

final class FieldTests {
  /**
   * Relative to the test structure; calls that build world objects such as hit results and
   * placement contexts first convert it with absolutePos.
   */
  private static final BlockPos POS = new BlockPos(5, 3, 5);

  static void register() {
    TransportTests.add("field_target_precision_and_reset", FieldTests::target);
    TransportTests.add("field_native_builder_conservation", FieldTests::builder);
    TransportTests.add("field_sprinkler_water_and_fertilizer", FieldTests::water);
    TransportTests.add("field_trap_capture_release", FieldTests::trap);
    TransportTests.add("field_rope_ladder_conservation", FieldTests::rope);
    TransportTests.add("grave_native_death_and_owner", FieldTests::grave);
    TransportTests.add("grave_portable_contents", FieldTests::graveSave);
  }

  /**
   * Sets the block registered under the given field id and fetches its block entity as a
   * FieldEntity, which every machine test below relies on.
   */
  private static FieldEntity place(GameTestHelper h, String id) {
    h.setBlock(POS, Content.FIELDS.get(id).get());
    return h.getBlockEntity(POS, FieldEntity.class);
  }

  private static void target(GameTestHelper h) {
    place(h, "retracting_target");
    var p = h.absolutePos(POS);
    var state = h.getBlockState(POS);
    // Both hits reuse the state read before the first hit. The first lands at the face centre (z
    // offset .49 only) and expects power 15. The second is shifted .45 on x and y toward a corner
    // and expects power 2.
    state.onProjectileHit(h.getLevel(), state,
        new BlockHitResult(Vec3.atCenterOf(p).add(0, 0, .49), Direction.NORTH, p, false),
        new MemoryPhialEntity(Content.PHIAL_ENTITY.get(), h.getLevel()));
    h.assertValueEqual(h.getBlockState(POS).getValue(BlockStateProperties.POWER), 15, "central projectile yields maximum power");
    state.onProjectileHit(h.getLevel(), state,
        new BlockHitResult(Vec3.atCenterOf(p).add(.45, .45, .49), Direction.NORTH, p, false),
        new MemoryPhialEntity(Content.PHIAL_ENTITY.get(), h.getLevel()));
    h.assertValueEqual(h.getBlockState(POS).getValue(BlockStateProperties.POWER), 2, "edge hit yields low power");
    // Twenty-five ticks after the hits the power must be back to 0, so the pulse has to expire on
    // its own.
    h.runAfterDelay(25, () -> {
      h.assertValueEqual(h.getBlockState(POS).getValue(BlockStateProperties.POWER), 0, "pulse expires");
      h.succeed();
    });
  }

  private static void builder(GameTestHelper h) {
    var machine = place(h, "assembly_beacon");
    // A redstone block is placed directly under the machine before building.
    h.setBlock(POS.below(), Blocks.REDSTONE_BLOCK);
    var player = h.makeMockServerPlayerInLevel();
    // Turning off instabuild makes item use shrink the stack, so the test can check that the three
    // stones are used up.
    player.getAbilities().instabuild = false;
    player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 3));
    // build must return the number placed (3), leave the hand empty, and leave exactly three stone
    // blocks among cells(false).
    h.assertValueEqual(machine.build(player, InteractionHand.MAIN_HAND), 3, "exactly supplied blocks placed");
    h.assertTrue(player.getMainHandItem().isEmpty(), "materials consumed once");
    h.assertValueEqual(machine.cells(false).stream().filter(p -> h.getLevel().getBlockState(p).is(Blocks.STONE)).count(), 3L, "native world contains three stones");
    // A round trip through saveWithFullMetadata and loadStatic must give back an equal
    // cells(false) result, so the guide geometry has to be stored in the saved data.
    var saved = BlockEntity.loadStatic(machine.getBlockPos(), machine.getBlockState(),
        machine.saveWithFullMetadata(h.getLevel().registryAccess()), h.getLevel().registryAccess());
    h.assertValueEqual(((FieldEntity) saved).cells(false), machine.cells(false), "guide geometry persists");
    h.succeed();
  }

  private static void water(GameTestHelper h) {
    var machine = place(h, "rainmaker");
    // The farmland starts at moisture 0, so the later check for 7 only passes if irrigation itself
    // hydrates it.
    h.setBlock(POS.south().below(), Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 0));
    h.setBlock(POS.south(), Blocks.WHEAT);
    machine.setItem(0, new ItemStack(Items.BONE_MEAL, 2));
    // With an empty tank, irrigate must return false and leave both bone meal (still 2) untouched.
    h.assertFalse(machine.irrigate(h.getLevel()), "dry machine consumes no fertilizer");
    h.assertValueEqual(machine.getItem(0).getCount(), 2, "fertilizer retained while dry");
    // 1000 mB of water is loaded into tank 0. One irrigate call must use 5 mB (1000 → 995), set
    // the moisture to 7 and use one bone meal (2 → 1).
    machine.fluid.set(0, FluidResource.of(Fluids.WATER), 1000);
    h.assertTrue(machine.irrigate(h.getLevel()), "watered area grows");
    h.assertValueEqual(machine.fluid.getAmountAsInt(0), 995, "five mB consumed");
    h.assertValueEqual(h.getBlockState(POS.south().below()).getValue(FarmlandBlock.MOISTURE), 7, "farmland hydrated");
    h.assertValueEqual(machine.getItem(0).getCount(), 1, "native bonemeal consumed once");
    h.succeed();
  }

  private static void trap(GameTestHelper h) {
    var machine = place(h, "jaw_trap");
    machine.arm();
    Cow mob = h.spawn(EntityTypes.COW, POS.above());
    // The cow is spawned above the trap and then moved to the centre of the trap block, so the
    // first direct tick finds it inside.
    mob.setPos(Vec3.atCenterOf(h.absolutePos(POS)));
    FieldEntity.tick(h.getLevel(), machine.getBlockPos(), machine.getBlockState(), machine);
    h.assertValueEqual(h.getBlockState(POS).getValue(BlockStateProperties.POWER), 15, "captured mob emits signal");
    // A velocity of (1,1,1) is set before the second tick, which must reset it to zero while the
    // mob stays captured.
    mob.setDeltaMovement(1, 1, 1);
    FieldEntity.tick(h.getLevel(), machine.getBlockPos(), machine.getBlockState(), machine);
    h.assertValueEqual(mob.getDeltaMovement(), Vec3.ZERO, "captured mob immobilized");
    // Calling arm while a mob is held acts as a release and must leave the block OPEN.
    machine.arm();
    h.assertTrue(h.getBlockState(POS).getValue(BlockStateProperties.OPEN), "manual release arms again");
    h.succeed();
  }

  private static void rope(GameTestHelper h) {
    var player = h.makeMockServerPlayerInLevel();
    player.getAbilities().instabuild = false;
    var stack = new ItemStack(Content.SUPPORTS.get("woven_ladder").get(), 5);
    player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    // Stone three blocks below stops the ladder. Clicking at POS should lay sections at POS, one
    // below and two below, so the stack goes from 5 to 2.
    h.setBlock(POS.below(3), Blocks.STONE);
    var context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, stack,
        new BlockHitResult(Vec3.atCenterOf(h.absolutePos(POS)), Direction.NORTH, h.absolutePos(POS), false));
    h.assertTrue(((RopeItem) stack.getItem()).place(context).consumesAction(), "initial native ladder placement");
    h.assertValueEqual(stack.getCount(), 2, "three sections consume three units");
    for (var i = 0; i < 3; i++) h.assertTrue(h.getBlockState(POS.below(i)).is(Content.SUPPORTS.get("woven_ladder").get()),
        "contiguous downward section");
    h.succeed();
  }

  private static void grave(GameTestHelper h) {
    var owner = h.makeMockServerPlayerInLevel();
    owner.getAbilities().instabuild = false;
    // The owner stands at POS with only six diamonds in slot 0, so the grave made by the death is
    // expected at POS and should hold just those items.
    owner.snapTo(Vec3.atBottomCenterOf(h.absolutePos(POS)));
    owner.getInventory().clearContent();
    owner.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 6));
    owner.setHealth(0);
    owner.die(h.getLevel().damageSources().generic());
    var grave = h.getBlockEntity(POS, GraveEntity.class);
    h.assertTrue(grave.authorized(owner), "death owns grave");
    var stranger = h.makeMockServerPlayerInLevel();
    stranger.getAbilities().instabuild = false;
    h.assertFalse(grave.authorized(stranger), "second player denied");
    // A recovery attempt by a different player must leave the grave non-empty. The owner's later
    // recovery must return all six diamonds and remove the block.
    grave.recover(stranger);
    h.assertFalse(grave.isEmpty(), "unauthorized recovery preserves items");
    grave.recover(owner);
    h.assertValueEqual(owner.getInventory().countItem(Items.DIAMOND), 6, "exact native death inventory recovered");
    h.assertTrue(h.getBlockState(POS).isAir(), "empty grave removed");
    h.succeed();
  }

  private static void graveSave(GameTestHelper h) {
    h.setBlock(POS, Content.GRAVE.get());
    var grave = h.getBlockEntity(POS, GraveEntity.class);
    var player = h.makeMockServerPlayerInLevel();
    // Owner and name are set directly on a freshly placed grave instead of coming from a death.
    grave.owner = player.getUUID();
    grave.ownerName = player.getPlainTextName();
    grave.setItem(2, new ItemStack(Items.EMERALD, 12));
    // The carried stack is taken before the block is destroyed, so it holds the slot-2 emeralds
    // and owner data.
    var saved = grave.carriedStack();
    h.getLevel().destroyBlock(h.absolutePos(POS), true);
    h.setBlock(POS.below(), Blocks.STONE);
    player.setItemInHand(InteractionHand.MAIN_HAND, saved);
    player.getAbilities().instabuild = false;
    var context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, saved,
        new BlockHitResult(Vec3.atBottomCenterOf(h.absolutePos(POS)), Direction.UP, h.absolutePos(POS.below()), false));
    h.assertTrue(((BlockItem) saved.getItem()).place(context).consumesAction(), "native grave placement");
    var restored = h.getBlockEntity(POS, GraveEntity.class);
    h.assertTrue(restored.authorized(player), "owner retained");
    h.assertValueEqual(restored.getItem(2).getCount(), 12, "contents retained once");
    h.succeed();
  }

  private FieldTests() {}
}

/*
 * Registers named game-test functions in a deferred test-function registry under the "oddworks"
 * namespace, then turns each one into a runnable test instance when the game-test registration
 * event fires. The insertion-ordered TESTS map is shared: this class and the other test classes'
 * register methods all feed it through add. The map must be complete before the event listener
 * walks it. Most lift tests build the same column of three pads with setup and check how
 * LiftTravel picks a destination, refuses unsafe landings, applies facing, keeps players apart,
 * and how lift recipes and drops behave.
 */
package bravonix.oddworks;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TransportTests {
    /**
     * Local test-structure position of the bottom pad; pads sit 0, 4 and 8 blocks above it.
     */
    private static final BlockPos BASE = new BlockPos(4, 2, 4);
    private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, "oddworks");
    /**
     * Maps each test name to its registry key; LinkedHashMap keeps tests in the order they were
     * added, and a repeated name replaces the earlier map entry.
     */
    private static final Map<String, ResourceKey<Consumer<GameTestHelper>>> TESTS = new LinkedHashMap<>();

    /**
     * Every add call, including those made by the other classes' register methods, runs before
     * FUNCTIONS is attached to the bus, so all test functions are in the deferred register when
     * its entries are handed over.
     */
    public static void register(IEventBus bus) {
        add("lift_color_routing", TransportTests::routing);
        add("lift_obstructed_destination", TransportTests::obstructed);
        add("lift_water_destination", TransportTests::water);
        add("lift_rotation_and_return", TransportTests::rotation);
        add("lift_invalid_direction", TransportTests::invalid);
        add("lift_catalog_recipes", TransportTests::recipes);
        add("lift_all_colors", TransportTests::allColors);
        add("lift_two_players", TransportTests::twoPlayers);
        add("lift_harvest", TransportTests::harvest);
        MachineTests.register();
        UtilityTests.register();
        WorkshopTests.register();
        FieldTests.register();
        ArtTests.register();
        ExtendedTests.register();
        ImprovementTests.register();
        FUNCTIONS.register(bus);
        bus.addListener(TransportTests::instances);
    }

    /**
     * The supplier returns the same function object each time it is called, and only the resulting
     * key is stored for instances to reference later.
     */
    static void add(String name, java.util.function.Consumer<GameTestHelper> fn) {
        TESTS.put(name, FUNCTIONS.register(name, () -> fn).getKey());
    }

    /**
     * One shared "verification" environment is registered, then each stored key is wrapped with
     * the empty structure and a 100-tick limit. That leaves ample room for the longest delayed
     * check, at tick 20.
     */
    private static void instances(RegisterGameTestsEvent event) {
        Holder<TestEnvironmentDefinition<?>> env = event.registerEnvironment(Oddworks.id("verification"));
        TESTS.forEach((name, fn) -> event.registerTest(Oddworks.id(name), new FunctionGameTestInstance(fn,
                new TestData<>(env, Oddworks.id("verification_empty"), 100, 0, true))));
    }

    /**
     * Same-colour cyan pads at 0 and +8 with a red pad at +4 between them, so an upward trip from
     * the bottom must skip the red pad.
     */
    private static void setup(GameTestHelper h) {
        h.setBlock(BASE, Content.LIFTS.get("cyan_lift").get());
        h.setBlock(BASE.above(4), Content.LIFTS.get("red_lift").get());
        h.setBlock(BASE.above(8), Content.LIFTS.get("cyan_lift").get());
    }

    /**
     * The player's feet start on the block above the bottom pad. Going up skips red at +4, reaches
     * cyan at +8 and lands the feet at base y + 9, one block above the target pad.
     */
    private static void routing(GameTestHelper h) {
        setup(h);
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.snapTo(Vec3.atBottomCenterOf(h.absolutePos(BASE.above())));
        h.assertValueEqual(LiftTravel.destination(h.getLevel(), h.absolutePos(BASE), 1, p), h.absolutePos(BASE.above(8)), "different colors skipped");
        h.assertTrue(LiftTravel.travel(p, 1), "native teleport succeeds");
        h.assertValueEqual(p.getY(), h.absolutePos(BASE).getY() + 9.0, "feet above target");
        h.succeed();
    }

    /**
     * With feet landing at +9, the head would occupy +10, so stone there must make destination
     * return null and travel return false.
     */
    private static void obstructed(GameTestHelper h) {
        setup(h);
        h.setBlock(BASE.above(10), Blocks.STONE);
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.snapTo(Vec3.atBottomCenterOf(h.absolutePos(BASE.above())));
        h.assertTrue(LiftTravel.destination(h.getLevel(), h.absolutePos(BASE), 1, p) == null, "head collision rejected");
        h.assertFalse(LiftTravel.travel(p, 1), "unsafe move refused");
        h.succeed();
    }

    /**
     * Water fills +9, the block where the feet would land, so the trip must be refused.
     */
    private static void water(GameTestHelper h) {
        setup(h);
        h.setBlock(BASE.above(9), Blocks.WATER);
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.snapTo(Vec3.atBottomCenterOf(h.absolutePos(BASE.above())));
        h.assertFalse(LiftTravel.travel(p, 1), "water landing rejected");
        h.succeed();
    }

    /**
     * The top pad becomes a cyan compass pad facing east. The starting yaw of 35 must be replaced
     * by east's yaw on arrival. Going back down to the plain cyan pad must keep that yaw and put
     * the feet at base y + 1.
     */
    private static void rotation(GameTestHelper h) {
        setup(h);
        h.setBlock(BASE.above(8), Content.LIFTS.get("cyan_compass_lift").get().defaultBlockState()
                .setValue(LiftBlock.FACING, Direction.EAST));
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.snapTo(Vec3.atBottomCenterOf(h.absolutePos(BASE.above())));
        p.setYRot(35);
        h.assertTrue(LiftTravel.travel(p, 1), "normal connects to rotating same color");
        h.assertValueEqual(p.getYRot(), Direction.EAST.toYRot(), "destination orientation applied");
        h.assertTrue(LiftTravel.travel(p, -1), "return to original pad");
        h.assertValueEqual(p.getYRot(), Direction.EAST.toYRot(), "normal pad preserves yaw");
        h.assertValueEqual(p.getY(), h.absolutePos(BASE).getY() + 1.0, "return feet position");
        h.succeed();
    }

    /**
     * Only +1 and -1 are expected to yield a destination; 0 and 2 must both give null.
     */
    private static void invalid(GameTestHelper h) {
        setup(h);
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        p.snapTo(Vec3.atBottomCenterOf(h.absolutePos(BASE.above())));
        h.assertTrue(LiftTravel.destination(h.getLevel(), h.absolutePos(BASE), 0, p) == null, "zero direction rejected");
        h.assertTrue(LiftTravel.destination(h.getLevel(), h.absolutePos(BASE), 2, p) == null, "invalid direction rejected");
        h.succeed();
    }

    /**
     * Each lift name must have a recipe with the same id. A shaped recipe is rebuilt from the
     * first item of every ingredient, with empty stacks for blank slots. It must match, yield two,
     * and be matched by no other crafting recipe.
     */
    private static void recipes(GameTestHelper h) {
        Collection<RecipeHolder<?>> all = h.getLevel().recipeAccess().getRecipes();
        h.assertTrue(all.stream().filter(r -> r.id().identifier().getNamespace().equals("oddworks")).count() >= 49, "survival recipe catalogue loaded");
        for (var entry : Content.LIFTS.entrySet()) {
            String name = entry.getKey();
            RecipeHolder<?> holder = all.stream().filter(r -> r.id().identifier().equals(Oddworks.id(name))).findFirst().orElseThrow();
            if (holder.value() instanceof ShapedRecipe shaped) {
                List<ItemStack> items = shaped.getIngredients().stream()
                        .map(i -> i.map(v -> new ItemStack(v.items().findFirst().orElseThrow().value())).orElse(ItemStack.EMPTY)).toList();
                CraftingInput input = CraftingInput.of(shaped.getWidth(), shaped.getHeight(), items);
                h.assertTrue(shaped.matches(input, h.getLevel()), "survival pattern matches " + name);
                h.assertValueEqual(shaped.assemble(input).getCount(), 2, "base recipe makes an aligned pair");
                for (RecipeHolder<?> other : all) {
                    if (!other.id().equals(holder.id()) && other.value() instanceof CraftingRecipe recipe) {
                        h.assertFalse(recipe.matches(input, h.getLevel()), "ambiguous recipe " + name);
                    }
                }
            } else if (holder.value() instanceof ShapelessRecipe shapeless) {
                // Shapeless recipes are assumed to be compass conversions: "cyan_compass_lift"
                // gives "cyan"; a name without "_compass_lift" makes indexOf return -1 and
                // substring throw.
                String color = name.substring(0, name.indexOf("_compass_lift"));
                CraftingInput input = CraftingInput.of(2, 1, List.of(
                        new ItemStack(Content.LIFTS.get(color + "_lift").get()), new ItemStack(Items.COMPASS)));
                h.assertTrue(shapeless.matches(input, h.getLevel()), "compass conversion matches");
                h.assertTrue(shapeless.assemble(input).is(entry.getValue().get().asItem()), "correct conversion output");
            }
            h.assertTrue(h.getLevel().getServer().getAdvancements().get(Oddworks.id("recipes/" + name)) != null,
                    "recipe unlocked in book");
        }
        h.succeed();
    }

    /**
     * Each dye colour reuses the same two positions, a plain pad at 0 and a compass pad at +8 with
     * nothing between. The player is moved back onto the bottom pad every pass because a
     * successful trip leaves them at the top.
     */
    private static void allColors(GameTestHelper h) {
        ServerPlayer p = h.makeMockServerPlayerInLevel();
        for (DyeColor color : DyeColor.values()) {
            h.setBlock(BASE, Content.LIFTS.get(color.getName() + "_lift").get());
            h.setBlock(BASE.above(8), Content.LIFTS.get(color.getName() + "_compass_lift").get());
            p.snapTo(Vec3.atBottomCenterOf(h.absolutePos(BASE.above())));
            h.assertTrue(LiftTravel.travel(p, 1), "all colors connect " + color);
        }
        h.succeed();
    }

    /**
     * Both players start on the same spot. After both go up and only a returns, b must still stand
     * at base y + 9, showing one player's trip does not move the other.
     */
    private static void twoPlayers(GameTestHelper h) {
        setup(h);
        ServerPlayer a = h.makeMockServerPlayerInLevel();
        ServerPlayer b = h.makeMockServerPlayerInLevel();
        a.snapTo(Vec3.atBottomCenterOf(h.absolutePos(BASE.above())));
        b.snapTo(Vec3.atBottomCenterOf(h.absolutePos(BASE.above())));
        h.assertTrue(LiftTravel.travel(a, 1), "first player can travel");
        h.assertTrue(LiftTravel.travel(b, 1), "second player has independent travel");
        h.assertTrue(LiftTravel.travel(a, -1), "first can return independently");
        h.assertValueEqual(b.getY(), h.absolutePos(BASE).getY() + 9.0, "second remains at destination");
        h.succeed();
    }

    /**
     * Each lift is placed and broken with drops, and exactly one matching item must be found
     * within 3 blocks. Drops are discarded each pass so the next count starts from zero.
     */
    private static void harvest(GameTestHelper h) {
        for (var entry : Content.LIFTS.entrySet()) {
            h.setBlock(BASE, entry.getValue().get());
            h.getLevel().destroyBlock(h.absolutePos(BASE), true);
            List<ItemEntity> drops = h.findEntities(EntityTypes.ITEM, Vec3.atBottomCenterOf(BASE), 3);
            h.assertValueEqual(drops.size(), 1, "one drop " + entry.getKey());
            h.assertTrue(drops.getFirst().getItem().is(entry.getValue().get().asItem()), "color and type preserved");
            drops.forEach(e -> e.discard());
        }
        h.succeed();
    }

    private TransportTests() {}
}

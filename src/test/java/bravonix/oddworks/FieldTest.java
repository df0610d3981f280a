/*
 * Places each field device at POS and works it as a player would: clicking the top face, using
 * held stacks, firing snowballs and powering neighbours with redstone blocks. Output is read from
 * the block state, POWER for signal strength and OPEN for armed, retracted or active, and feedback
 * from the translation arguments of the last overlay or system message. FieldEntity is the block
 * entity behind every device, and the tests read its cells, fluid tank and slots directly. Some
 * tests also save and reload it or break the block to check that cells and contents carry over.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Jobs 34-43: outline and assembly beacons, target, trap, rainmaker, pulse plates, lens, desk, pennants, drops. */
class FieldTest extends ModTest {
    /**
     * Every device is placed here; neighbours such as POS.below() and POS.south() hold support
     * blocks, redstone and crops.
     */
    private static final BlockPos POS = new BlockPos(40, 64, 40);

    private FieldEntity place(String id) {
        // Flag 3 notifies neighbours and clients; the cast expects each FIELDS id to create a
        // FieldEntity.
        level.setBlock(POS, Content.FIELDS.get(id).get().defaultBlockState(), 3);
        return (FieldEntity) level.getBlockEntity(POS);
    }

    /**
     * An empty-hand, non-sneaking use on the top face, the basic click each device answers.
     */
    private void click() { useOn(POS, Direction.UP, ItemStack.EMPTY); }

    private int power() { return level.getBlockState(POS).getValue(BlockStateProperties.POWER); }

    private boolean open() { return level.getBlockState(POS).getValue(BlockStateProperties.OPEN); }

    /**
     * The last message must be a translatable MutableComponent whose format arguments the tests
     * index.
     */
    private static Object[] args(List<Component> messages) { return ((MutableComponent) messages.getLast()).getArgs(); }

    /** A snowball thrown south from inside the cell, at the given offset from its centre, towards the plate at the south side. */
    private void shoot(double dx, double dy) {
        Snowball ball = new Snowball(EntityTypes.SNOWBALL, level);
        // Starting 0.3 into the cell and moving one block per tick south, the ball reaches the
        // south face within the single tick below; dx and dy shift the impact point across that
        // face.
        ball.setPos(POS.getX() + 0.5 + dx, POS.getY() + 0.5 + dy, POS.getZ() + 0.3);
        ball.setDeltaMovement(0, 0, 1);
        level.addFreshEntity(ball);
        ticks(1);
    }

    @Test
    void outlineBeaconCyclesGrowsShrinksAndKeepsItsCellsThroughReload() {
        FieldEntity field = place("outline_beacon");
        // Comparing cell lists before and after each change shows whether the shape changed.
        List<BlockPos> box = field.cells(false);
        click();
        assertNotEquals(box, field.cells(false), "click cycles the shape");
        // The first click plus three more makes four steps, bringing the shape back to box.
        for (int i = 0; i < 3; i++) click();
        assertEquals(box, field.cells(false), "box, cylinder, sphere, dome, box");
        player.setShiftKeyDown(true);
        // Sneak-clicking the east face grows the volume along x to six distinct x values.
        useOn(POS, Direction.EAST, ItemStack.EMPTY);
        player.setShiftKeyDown(false);
        assertEquals(6, field.cells(false).stream().mapToInt(BlockPos::getX).distinct().count(), "sneak-click grows along the face axis");
        // Seven stick uses leave one layer, the floor of the shrink.
        for (int i = 0; i < 7; i++) useOn(POS, Direction.UP, new ItemStack(Items.STICK));
        assertEquals(1, field.cells(false).stream().mapToInt(BlockPos::getY).distinct().count(), "stick shrinks down to 1");
        // Redstone toggles the filled volume only for players with infinite materials.
        useOn(POS, Direction.UP, new ItemStack(Items.REDSTONE));
        // Argument 4 of the guide message names the mode; in survival redstone leaves it at
        // outline, in creative it switches to fill.
        assertEquals("oddworks.guide.outline", ((MutableComponent) args(player.overlayMessages)[4]).getKey());
        player.setGameMode(GameType.CREATIVE);
        useOn(POS, Direction.UP, new ItemStack(Items.REDSTONE));
        assertEquals("oddworks.guide.fill", ((MutableComponent) args(player.overlayMessages)[4]).getKey());

        // Same position and block state, with the cells rebuilt only from the saved data.
        BlockEntity loaded = BlockEntity.loadStatic(POS, field.getBlockState(), field.saveWithFullMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(field.cells(false), ((FieldEntity) loaded).cells(false), "cells survive save and reload");

        ticks(20);
        assertFalse(level.particles.contains(ParticleTypes.END_ROD), "unpowered: no outline");
        // A redstone block beneath powers the beacon; only then do END_ROD particles show within
        // 20 ticks.
        level.setBlock(POS.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(20);
        assertTrue(level.particles.contains(ParticleTypes.END_ROD), "powered: outlined");
    }

    @Test
    void assemblyBeaconBuildsFromTheHeldStackWhenPoweredIntoEditableCells() {
        FieldEntity field = place("assembly_beacon");
        ItemStack stone = new ItemStack(Items.STONE, 3);
        useOn(POS, Direction.UP, stone);
        assertEquals(3, stone.getCount(), "unpowered: nothing built");
        level.setBlock(POS.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        // Adventure mode may not edit the cells, so even powered the stack is untouched.
        player.setGameMode(GameType.ADVENTURE);
        useOn(POS, Direction.UP, stone);
        assertEquals(3, stone.getCount(), "cells the player may not edit are refused");
        player.setGameMode(GameType.SURVIVAL);
        // In survival the three stone fill three cells, the hand empties, and the "placed" message
        // carries 3.
        useOn(POS, Direction.UP, stone);
        assertTrue(stone.isEmpty(), "hand empty");
        assertEquals(3, field.cells(false).stream().filter(p -> level.getBlockState(p).is(Blocks.STONE)).count());
        assertEquals(Component.translatable("oddworks.guide.placed", 3), player.overlayMessages.getLast());
    }

    @Test
    void retractingTargetGivesPowerByPrecisionAndResets() {
        // Hung on a solid block, its own power does not come back to it through that block.
        level.setBlock(POS.south(), Blocks.STONE.defaultBlockState(), 3);
        place("retracting_target");
        shoot(0, 0);
        assertEquals(15, power(), "centre hit");
        // The hit 0.45 off in both axes replaces the centre hit's 15 with 2, so the latest hit
        // sets the power, not the highest.
        shoot(0.45, 0.45);
        assertEquals(2, power(), "edge hit");
        // The hold counts from the latest hit: at 19 ticks the power is still 2, at 20 it resets.
        ticks(19);
        assertEquals(2, power(), "held for its duration");
        ticks(1);
        assertEquals(0, power(), "then reset");
        // Powered from behind, the target retracts and takes no hits.
        level.setBlock(POS.south(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(1);
        // A redstone block on the south side retracts the target, shown by OPEN.
        assertTrue(open());
        shoot(0, 0);
        assertEquals(0, power(), "retracted target ignores hits");
    }

    @Test
    void jawTrapCatchesAMobInItsCellAndLetsItGo() {
        // Standing on a solid block, its own power does not come back to it through that block.
        level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        place("jaw_trap");
        // The pig stands at the bottom centre of the trap's own block, inside its cell.
        Pig pig = new Pig(EntityTypes.PIG, level);
        pig.setPos(Vec3.atBottomCenterOf(POS));
        level.addFreshEntity(pig);
        ticks(1);
        assertEquals(0, power(), "not armed: nothing caught");
        click();
        assertTrue(open(), "armed by a click");
        ticks(1);
        // Once armed, one tick catches the pig: full power and OPEN cleared.
        assertEquals(15, power(), "caught");
        assertFalse(open());
        for (int i = 0; i < 5; i++) {
            // Each tick the pig is pushed and the trap zeroes its motion again.
            pig.setDeltaMovement(1, 1, 1);
            ticks(1);
            assertEquals(15, power(), "held tick after tick");
            assertEquals(Vec3.ZERO, pig.getDeltaMovement(), "held in place");
        }
        // An outside signal releases it and keeps the trap open; without it the trap catches again.
        level.setBlock(POS.east(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        ticks(1);
        assertTrue(open(), "released by a signal");
        assertEquals(0, power());
        // With the signal gone, the pig still in the cell is caught again within one tick.
        level.setBlock(POS.east(), Blocks.AIR.defaultBlockState(), 3);
        ticks(1);
        assertEquals(15, power(), "caught again");
        // Ten blocks east is outside the cell, so the trap lets go, drops to 0 and re-arms.
        pig.teleportTo(POS.getX() + 10, POS.getY(), POS.getZ());
        ticks(1);
        assertTrue(open(), "released and armed again once it escapes");
        assertEquals(0, power());
        // A player is no mob and is never caught.
        player.teleportTo(POS.getX() + 0.5, POS.getY(), POS.getZ() + 0.5);
        pig.discard();
        // Two ticks with only the player in the cell leave the trap open.
        ticks(2);
        assertTrue(open());
    }

    @Test
    void rainmakerFillsFromABucketWatersFarmlandAndBoneMealsCrops() {
        FieldEntity field = place("rainmaker");
        // The farmland under the wheat south of the rainmaker starts dry at moisture 0.
        BlockPos farmland = POS.south().below();
        level.setBlock(farmland, Blocks.FARMLAND.defaultBlockState().setValue(FarmlandBlock.MOISTURE, 0), 3);
        level.setBlock(POS.south(), Blocks.WHEAT.defaultBlockState(), 3);
        click();
        assertInstanceOf(ChestMenu.class, player.containerMenu, "a click opens its slots");
        // Menu slot 0 writes into the device's slot 0, read back with field.getItem(0).
        player.containerMenu.getSlot(0).set(new ItemStack(Items.BONE_MEAL, 2));
        ticks(20);
        // With no water, 20 ticks change neither the moisture nor the bone meal.
        assertEquals(0, level.getBlockState(farmland).getValue(FarmlandBlock.MOISTURE), "empty tank: nothing watered");
        assertEquals(2, field.getItem(0).getCount(), "empty tank: bone meal kept");

        ItemStack lava = new ItemStack(Items.LAVA_BUCKET);
        useOn(POS, Direction.UP, lava);
        // Lava is refused: the bucket stays full and the tank stays empty.
        assertTrue(lava.is(Items.LAVA_BUCKET) && field.fluid.getAmountAsInt(0) == 0, "lava refused");
        ItemStack bucket = new ItemStack(Items.WATER_BUCKET);
        useOn(POS, Direction.UP, bucket);
        assertTrue(player.getMainHandItem().is(Items.BUCKET), "bucket emptied");
        assertEquals(1000, field.fluid.getAmountAsInt(0));
        ticks(20);
        // One second of 20 ticks drains 1000 to 995, raises the farmland to moisture 7 and spends
        // one bone meal on the wheat.
        assertEquals(995, field.fluid.getAmountAsInt(0), "5 mB a second");
        assertEquals(7, level.getBlockState(farmland).getValue(FarmlandBlock.MOISTURE));
        assertEquals(1, field.getItem(0).getCount(), "one bone meal used");
        BlockState wheat = level.getBlockState(POS.south());
        assertTrue(wheat.getValue(CropBlock.AGE) > 0, "crop grew");
    }

    @Test
    void pulsePlatesPulseForTheirDurationAndTimberReactsToProjectiles() {
        place("pulse_plate");
        click();
        // A click gives full power at once, and the north neighbour also reads 15.
        assertEquals(15, power());
        assertEquals(15, level.getBestNeighborSignal(POS.north()), "powers its neighbours");
        ticks(20);
        assertEquals(0, power(), "20 ticks by default");
        // The sneak-click steps the duration from 20 to 40 ticks without firing the plate.
        player.setShiftKeyDown(true);
        useOn(POS, Direction.UP, ItemStack.EMPTY);
        player.setShiftKeyDown(false);
        assertEquals(Component.translatable("oddworks.field.duration", 40), player.overlayMessages.getLast());
        assertEquals(0, power(), "sneak-click only cycles");
        click();
        // The longer pulse holds at tick 39 and ends at tick 40.
        ticks(39);
        assertEquals(15, power());
        ticks(1);
        assertEquals(0, power());
        shoot(0, 0);
        assertEquals(0, power(), "stone plate ignores projectiles");
        // timber_pulse_plate replaces the stone plate at the same POS, so shoot() aims the same
        // way.
        place("timber_pulse_plate");
        shoot(0, 0);
        assertEquals(15, power(), "timber plate reacts to a projectile");
    }

    @Test
    void settlementLensCountsVillagePointsInRange() {
        // The meeting type is built by hand and tagged VILLAGE; the nether_portal type gets no
        // tag, so the lens skips its point.
        Holder.Reference<PoiType> meeting = new Holder.Reference<>(ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, Identifier.withDefaultNamespace("meeting")), new PoiType(Set.of(), 32, 6));
        meeting.bindTags(List.of(PoiTypeTags.VILLAGE));
        Holder.Reference<PoiType> nether = new Holder.Reference<>(ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, Identifier.withDefaultNamespace("nether_portal")), new PoiType(Set.of(), 0, 1));
        // Of the three meeting points, (10,0,10) and (-20,0,5) from POS are counted and (60,0,0)
        // is not, which gives the 2 below.
        level.getPoiManager().add(POS.offset(10, 0, 10), meeting);
        level.getPoiManager().add(POS.offset(-20, 0, 5), meeting);
        level.getPoiManager().add(POS.offset(60, 0, 0), meeting);
        level.getPoiManager().add(POS.offset(2, 0, 0), nether);
        place("settlement_lens");
        // A click turns the lens on, shown by OPEN, and reports the count.
        click();
        assertTrue(open());
        assertEquals(Component.translatable("oddworks.field.village", 2), player.overlayMessages.getLast());
        ticks(20);
        // While on, it draws HAPPY_VILLAGER and COMPOSTER particles within 20 ticks.
        assertTrue(level.particles.contains(ParticleTypes.HAPPY_VILLAGER) && level.particles.contains(ParticleTypes.COMPOSTER), "shows points and bounds");
        click();
        assertFalse(open(), "click toggles");
    }

    @Test
    void creatorDeskNamesTheModOfTheHeldItem() {
        place("creator_desk");
        // With the desk's own item held, argument 1 of the last system message is the mod's
        // display name.
        useOn(POS, Direction.UP, new ItemStack(Content.FIELDS.get("creator_desk").get()));
        Object[] info = args(player.systemMessages);
        assertEquals("Oddworks", info[1], "mod name from its metadata");
        // A vanilla item gives "minecraft" as argument 1 and "Mojang" as argument 2.
        useOn(POS, Direction.UP, new ItemStack(Items.STONE));
        assertEquals("minecraft", args(player.systemMessages)[1]);
        assertEquals("Mojang", args(player.systemMessages)[2]);
        click();
        assertEquals(Component.translatable("oddworks.donation.help"), player.systemMessages.getLast(), "empty hand gets help");
    }

    @Test
    void pennantsRotateOnClick() {
        place("red_pennant");
        // One click turns it to EAST and three more reach NORTH, in quarter turns EAST, SOUTH,
        // WEST, NORTH.
        click();
        assertEquals(Direction.EAST, level.getBlockState(POS).getValue(BlockStateProperties.FACING));
        for (int i = 0; i < 3; i++) click();
        assertEquals(Direction.NORTH, level.getBlockState(POS).getValue(BlockStateProperties.FACING));
    }

    @Test
    void brokenFieldDeviceDropsOneItemKeepingItsContents() {
        FieldEntity field = place("rainmaker");
        field.setItem(0, new ItemStack(Items.BONE_MEAL, 2));
        useOn(POS, Direction.UP, new ItemStack(Items.WATER_BUCKET));
        // A survival break drops one item holding the contents, so it cannot stack.
        assertTrue(player.gameMode.destroyBlock(POS));
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(2));
        assertEquals(1, drops.size(), "one item, contents not spilled");
        ItemStack drop = drops.getFirst().getItem();
        assertEquals(1, drop.getMaxStackSize(), "a filled device does not stack");
        level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        // Using the drop on the stone's top rebuilds the device at POS with 1000 in the tank and
        // two bone meal.
        useOn(POS.below(), Direction.UP, drop);
        FieldEntity placed = (FieldEntity) level.getBlockEntity(POS);
        assertEquals(1000, placed.fluid.getAmountAsInt(0));
        assertEquals(2, placed.getItem(0).getCount());
        // A creative player breaking it still gets the contents; an empty device gives nothing.
        drops.getFirst().discard();
        player.setGameMode(GameType.CREATIVE);
        player.gameMode.destroyBlock(POS);
        // In creative the filled device still drops, with its block entity data on the item.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(2)).getFirst().getItem().has(DataComponents.BLOCK_ENTITY_DATA));
        place("rainmaker");
        player.gameMode.destroyBlock(POS);
        // The empty device adds nothing: the one item left is the creative drop from before.
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(POS).inflate(2)).size(), "empty device in creative: no drop");
    }
}

/*
 * Tests the Fabric transfer lookups that machines expose. place puts a registered block at POS;
 * pour inserts 81,000 droplets (one bucket in Fabric units) of a fluid through one side and
 * commits; move transfers up to 64 items of any kind between two positions through the same side
 * in one committed transaction. The tests check which machines have fluid storage, that the
 * bottler takes only bottles into its input and gives up only its output, and that each collector
 * face takes or gives fluid and items according to its side mode.
 */
package bravonix.oddworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ContainerStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.storage.StorageUtil;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import org.junit.jupiter.api.Test;

import java.util.Set;

class PipeTest extends ModTest {
    /**
     * The chest goes directly above the machine, and every move through it uses the UP side.
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0), CHEST = POS.above();

    private void place(String block) {
        level.setBlock(POS, BuiltInRegistries.BLOCK.getValue(Oddworks.id(block)).defaultBlockState(), 3);
    }

    private long pour(Direction side, Fluid fluid) {
        try (Transaction transaction = Transaction.openOuter()) {
            long moved = FluidStorage.SIDED.find(level, POS, side).insert(FluidVariant.of(fluid), 81_000, transaction);
            // Without the commit, closing the transaction would roll the insertion back.
            transaction.commit();
            return moved;
        }
    }

    /** Moves items from one block to the other as a hopper or pipe would. */
    private long move(BlockPos from, BlockPos to, Direction side) {
        try (Transaction transaction = Transaction.openOuter()) {
            // The same side is used for both lookups, and the filter accepts every item.
            long moved = StorageUtil.move(ItemStorage.SIDED.find(level, from, side), ItemStorage.SIDED.find(level, to, side), v -> true, 64, transaction);
            transaction.commit();
            return moved;
        }
    }

    @Test
    void everyMachineOffersItsStoragesAndRoutesItems() {
        for (String block : new String[] {"reservoir", "quarry_head", "repair_workbench", "rainmaker", "outline_beacon", "relief_projector"}) {
            place(block);
            // Each listed machine offers container-backed item storage on its north face.
            assertInstanceOf(ContainerStorage.class, ItemStorage.SIDED.find(level, POS, Direction.NORTH), block);
            Storage<FluidVariant> fluid = FluidStorage.SIDED.find(level, POS, Direction.NORTH);
            // Only the reservoir, repair workbench and rainmaker return fluid storage; for the
            // others the lookup gives null.
            assertEquals(Set.of("reservoir", "repair_workbench", "rainmaker").contains(block), fluid != null, block);
        }
        // A reservoir takes any fluid on every side.
        place("reservoir");
        assertEquals(81_000, pour(Direction.NORTH, Fluids.WATER));

        place("memory_bottler");
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        Container chest = (Container) level.getBlockEntity(CHEST);
        chest.setItem(0, new ItemStack(Items.STONE, 2));
        chest.setItem(1, new ItemStack(Items.GLASS_BOTTLE, 3));
        // Only the 3 bottles move into the bottler; the 2 stone stay in chest slot 0.
        assertEquals(3, move(CHEST, POS, Direction.UP));
        Container bottler = (Container) level.getBlockEntity(POS);
        assertEquals(3, bottler.getItem(0).getCount());
        assertEquals(2, chest.getItem(0).getCount());
        // The bottles wait in the input slot; only the output slot can be taken.
        assertEquals(0, move(POS, CHEST, Direction.UP));
        bottler.setItem(1, new ItemStack(Content.MEMORY_PHIAL.get()));
        // A phial placed in output slot 1 can be pulled out, which leaves that slot empty.
        assertEquals(1, move(POS, CHEST, Direction.UP));
        assertTrue(bottler.getItem(1).isEmpty());
    }

    @Test
    void collectorFacesFollowTheirSideModes() {
        place("collector");
        Fluid memory = ExperienceFluid.SOURCE.get();
        // The bottom face refuses fluid going in but offers extraction.
        assertEquals(0, pour(Direction.DOWN, memory));
        assertTrue(FluidStorage.SIDED.find(level, POS, Direction.DOWN).supportsExtraction());
        // The north face, starting in mode 1, neither takes memory nor offers extraction.
        assertEquals(0, pour(Direction.NORTH, memory));
        assertFalse(FluidStorage.SIDED.find(level, POS, Direction.NORTH).supportsExtraction());
        assertEquals(81_000, pour(Direction.UP, memory));
        // The top face takes a bucket of memory but refuses water.
        assertEquals(0, pour(Direction.UP, Fluids.WATER));

        // Sneak-using the north face three times turns mode 1 into mode 4: fluid in, nothing out.
        player.setShiftKeyDown(true);
        for (int i = 0; i < 3; i++) useOn(POS, Direction.NORTH, ItemStack.EMPTY);
        assertEquals(81_000, pour(Direction.NORTH, memory));
        assertFalse(FluidStorage.SIDED.find(level, POS, Direction.NORTH).supportsExtraction());
        // Items go in through a face in mode 3 or 5 only.
        level.setBlock(CHEST, Blocks.CHEST.defaultBlockState(), 3);
        ((Container) level.getBlockEntity(CHEST)).setItem(0, new ItemStack(Items.DIAMOND, 5));
        try (Transaction transaction = Transaction.openOuter()) {
            // The transaction is never committed, so the failed insertion leaves nothing behind
            // either way.
            assertEquals(0, ItemStorage.SIDED.find(level, POS, Direction.NORTH).insert(ItemVariant.of(new ItemStack(Items.DIAMOND)), 5, transaction));
        }
        // The top face lets the chest's 5 diamonds in, which fits the top's mode 5.
        assertEquals(5, move(CHEST, POS, Direction.UP));
    }
}

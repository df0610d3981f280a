/*
 * A handheld height map in two variants chosen by the constructor flag: the blank one turns into a
 * sampled map, and the filled one resamples when needed and then opens a relief view. Sampling
 * reads a 32 by 32 grid of surface heights around a centre from loaded chunks, then writeSample
 * stores the grid with its centre, scale and dimension.
 */
package bravonix.oddworks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class MapGadgetItem extends Item {
    private final boolean empty;

    public MapGadgetItem(boolean empty, Properties properties) {
        super(properties);
        this.empty = empty;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Used in the air, the map centres on the block the player stands in.
        return activate(level, player, hand, player.blockPosition());
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Clicking a block centres on that block instead; with no player there is no hand or
        // inventory to act on, so it fails.
        return context.getPlayer() == null
            ? InteractionResult.FAIL
            : activate(context.getLevel(), context.getPlayer(), context.getHand(), context.getClickedPos());
    }

    private InteractionResult activate(Level level, Player player, InteractionHand hand, BlockPos center) {
        if (level instanceof ServerLevel server) {
            ItemStack held = player.getItemInHand(hand);
            if (empty) {
                ItemStack result = new ItemStack(Content.HEIGHT_MAP.get());
                sample(server, center, result, 0);
                held.consume(1, player);
                // If the consumed stack ran out, the new map takes its slot directly; otherwise it
                // goes into the inventory and whatever add could not fit is dropped.
                if (held.isEmpty()) player.setItemInHand(hand, result);
                else {
                    player.getInventory().add(result);
                    if (!result.isEmpty()) player.drop(result, false, Prediction.SERVER_ONLY);
                }
            } else {
                var data = StackData.read(held);
                // A stored sample is reused unless it is flagged dirty or absent; a resample keeps
                // the stored centre and scale, falling back to the target and scale 0, and takes Y
                // from the target.
                if (data.getBooleanOr("dirty", false) || !data.contains("heights")) {
                    sample(server, new BlockPos(data.getIntOr("centerX", center.getX()), center.getY(), data.getIntOr("centerZ", center.getZ())), held, data.getIntOr("scale", 0));
                }
                player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ReliefMenu(id, inventory, held, hand), Component.translatable("oddworks.map.title")));
            }
        }
        return InteractionResult.SUCCESS;
    }

    static void sample(ServerLevel level, BlockPos center, ItemStack map, int scale) {
        writeSample(level, center, map, Math.clamp(scale, 0, 4), sampleRows(level, center, scale, new int[32 * 32], 0, 32));
    }

    static int[] sampleRows(ServerLevel level, BlockPos center, int scale, int[] heights, int firstRow, int rows) {
        // Scale sets the spacing between samples: scale 2 gives step 4, so the grid covers 128
        // blocks per side.
        int step = 1 << Math.clamp(scale, 0, 4);
        // firstRow and rows allow filling the grid in slices; rows past 32 are cut off.
        for (int z = firstRow; z < Math.min(32, firstRow + rows); z++) for (int x = 0; x < 32; x++) {
            // Index 16 lands on the centre: with centre X 100 and step 2, x 0 reads X 68 and x 31
            // reads X 130.
            int px = center.getX() + (x - 16) * step, pz = center.getZ() + (z - 16) * step;
            LevelChunk chunk = level.getChunkSource().getChunkNow(px >> 4, pz >> 4);
            // columns in chunks that are not loaded are marked with Integer.MIN_VALUE
            heights[z * 32 + x] = chunk == null ? Integer.MIN_VALUE : chunk.getHeight(Heightmap.Types.WORLD_SURFACE, px & 15, pz & 15);
        }
        return heights;
    }

    static void writeSample(ServerLevel level, BlockPos center, ItemStack map, int scale, int[] heights) {
        StackData.edit(map, data -> {
            data.putIntArray("heights", heights);
            data.putInt("centerX", center.getX());
            data.putInt("centerZ", center.getZ());
            data.putInt("scale", scale);
            data.putString("dimension", level.dimension().identifier().toString());
            data.putBoolean("dirty", false);
        });
    }
}

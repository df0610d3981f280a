// Stand-in for Minecraft's PoiManager: points of interest by position (host stand-in, see README).
package net.minecraft.world.entity.ai.village.poi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiManager {
    private final Map<BlockPos, PoiRecord> records = new LinkedHashMap<>();

    public void add(BlockPos pos, Holder<PoiType> type) { records.put(pos.immutable(), new PoiRecord(pos.immutable(), type)); }
    public void remove(BlockPos pos) { records.remove(pos); }

    /**
     * Occupancy is ignored here; Minecraft filters records by it.
     */
    public Stream<PoiRecord> getInRange(Predicate<Holder<PoiType>> filter, BlockPos center, int radius, Occupancy occupancy) {
        return records.values().stream()
                .filter(r -> r.getPos().distSqr(center) <= (double) radius * radius && filter.test(r.getPoiType()));
    }

    public enum Occupancy { HAS_SPACE, IS_OCCUPIED, ANY }
}

// Stand-in for Fabric API's BlockApiLookup (host stand-in, see README): providers per block-entity type, then fallbacks.
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockApiLookup<A, C> {
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, A>> providers = new HashMap<>();
    private final List<BiFunction<BlockEntity, C, A>> fallbacks = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void registerForBlockEntity(BiFunction<? super T, C, A> provider, BlockEntityType<T> type) {
        if (providers.putIfAbsent(type, (entity, context) -> provider.apply((T) entity, context)) != null) throw new IllegalArgumentException("Provider already registered for " + type);
    }

    public void registerFallback(BiFunction<BlockEntity, C, A> provider) { fallbacks.add(provider); }

    public A find(Level level, BlockPos pos, C context) {
        BlockEntity entity = level.getBlockEntity(pos);
        // Without a block entity this gives null at once. Fabric API's lookup can still answer
        // here from providers registered for the block itself.
        if (entity == null) return null;
        BiFunction<BlockEntity, C, A> provider = providers.get(entity.getType());
        if (provider != null) return provider.apply(entity, context);
        for (BiFunction<BlockEntity, C, A> fallback : fallbacks) {
            A found = fallback.apply(entity, context);
            if (found != null) return found;
        }
        return null;
    }
}

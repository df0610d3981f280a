// Stand-in for Fabric API's ItemApiLookup (host stand-in, see README).
package net.fabricmc.fabric.api.lookup.v1.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import net.minecraft.world.item.ItemStack;

public final class ItemApiLookup<A, C> {
    private final List<BiFunction<ItemStack, C, A>> fallbacks = new ArrayList<>();

    public void registerFallback(BiFunction<ItemStack, C, A> provider) { fallbacks.add(provider); }

    public A find(ItemStack stack, C context) {
        for (BiFunction<ItemStack, C, A> fallback : fallbacks) {
            A found = fallback.apply(stack, context);
            if (found != null) return found;
        }
        return null;
    }
}

/*
 * Holds back item drops during a death so that handlers can change the list before the items
 * spawn. begin pushes a scope for the dying entity onto a thread-local stack. While the scope is
 * open, capture takes item entities added to the same level into the innermost scope, and its true
 * result tells the caller not to add them. finish must be called for the same owner, in nested
 * order. It pops the scope, passes the list to the handlers and spawns whatever is left.
 */
package bravonix.oddworks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

/**
 * Holds back the item entities spawned while an entity dies, so the death handlers
 * can act on them before they are added to the world.
 */
final class DeathDrops {
    private record Scope(LivingEntity owner,
                         ServerLevel level,
                         List<ItemEntity> drops) {}

    /**
     * A stack lets deaths nest; only the top scope collects drops.
     */
    private static final ThreadLocal<ArrayDeque<Scope>> SCOPES =
        ThreadLocal.withInitial(ArrayDeque::new);
    private static final ThreadLocal<Boolean> FLUSHING = ThreadLocal.withInitial(() -> false);

    static void begin(LivingEntity owner, ServerLevel level) {
        SCOPES.get().push(new Scope(owner, level, new ArrayList<>()));
    }

    static boolean capture(ServerLevel level, Entity entity) {
        Scope scope = SCOPES.get().peek();
        // Entities in another level, entities that aren't items, and entities added while flushing
        // are not captured, so the caller adds them normally.
        if (FLUSHING.get() || scope == null || scope.level != level
            || !(entity instanceof ItemEntity drop)) return false;
        scope.drops.add(drop);
        return true;
    }

    static void finish(LivingEntity owner,
                       DamageSource source, boolean recentlyHit) {
        ArrayDeque<Scope> scopes = SCOPES.get();
        Scope scope = scopes.pop();
        // The scope is already popped when this throws on a mismatched owner.
        if (scope.owner != owner) {
            throw new IllegalStateException("Unbalanced Oddworks death loot scope");
        }
        // Removing the empty deque clears this thread's stored value.
        if (scopes.isEmpty()) SCOPES.remove();
        if (owner instanceof ServerPlayer player) {
            // Player handlers see the list first, then the relic handler, and all of them share
            // the same list.
            GadgetEvents.death(player, scope.drops);
            GraveEvents.drops(player, scope.drops);
        }
        RelicEvents.drops(owner, source, recentlyHit, scope.drops);
        // Spawn whatever the handlers left; FLUSHING keeps these from being captured again.
        FLUSHING.set(true);
        try {
            for (ItemEntity drop : scope.drops) scope.level.addFreshEntity(drop);
        } finally {
            // The reset runs even if a spawn throws, so later captures on this thread are not
            // turned off.
            FLUSHING.remove();
        }
    }

    private DeathDrops() {}
}

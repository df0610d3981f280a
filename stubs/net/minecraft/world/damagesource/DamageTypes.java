// Stand-in for Minecraft's DamageTypes keys (host stand-in, see README).
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface DamageTypes {
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> MAGIC = key("magic");
    ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> EXPLOSION = key("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    ResourceKey<DamageType> THROWN = key("thrown");
    ResourceKey<DamageType> ARROW = key("arrow");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    /**
     * Membership here comes from a fixed table keyed only on the tag's path, and an unknown tag
     * matches nothing; in Minecraft tags come from data files and hold more types.
     */
    static boolean inTag(ResourceKey<DamageType> type, TagKey<DamageType> tag) {
        Set<ResourceKey<DamageType>> members = switch (tag.location().getPath()) {
            case "is_explosion" -> Set.of(EXPLOSION, PLAYER_EXPLOSION);
            case "bypasses_invulnerability" -> Set.of(GENERIC_KILL, FELL_OUT_OF_WORLD);
            case "is_fall" -> Set.of(FALL);
            case "is_fire" -> Set.of(ON_FIRE);
            case "is_projectile" -> Set.of(ARROW, THROWN);
            case "is_lightning" -> Set.of(LIGHTNING_BOLT);
            case "bypasses_armor" -> Set.of(GENERIC_KILL, FELL_OUT_OF_WORLD, FALL, MAGIC, ON_FIRE);
            default -> Set.of();
        };
        return members.contains(type);
    }
}

/*
 * Lists the mob kinds that have a relic. Each constant keeps a vanilla entity id and either an
 * item id to drop or an Effect. entityType and dropItem look those ids up in the built-in
 * registries under the default namespace. The id-only constructor means SOUND, the id-and-item
 * constructor means DROP, and the third takes the effect given.
 */
package bravonix.oddworks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/** Mob kinds that have a relic, with what each relic does when used. */
public enum RelicSpecies {
    WOLF("wolf"),
    CHICKEN("chicken", "egg"),
    COW("cow", "leather"),
    CREEPER("creeper", Effect.EXPLOSION),
    SKELETON("skeleton", Effect.ARROW),
    ZOMBIFIED_PIGLIN("zombified_piglin", "gold_nugget"),
    BAT("bat"),
    ZOMBIE("zombie"),
    WITCH("witch", Effect.BLINDNESS),
    VILLAGER("villager"),
    OCELOT("ocelot"),
    SHEEP("sheep"),
    BLAZE("blaze", Effect.FIRE),
    SILVERFISH("silverfish"),
    SPIDER("spider"),
    CAVE_SPIDER("cave_spider", Effect.POISON),
    SLIME("slime"),
    GHAST("ghast"),
    ENDERMAN("enderman", Effect.PEARL),
    MAGMA_CUBE("magma_cube"),
    SQUID("squid", Effect.WATER),
    MOOSHROOM("mooshroom", Effect.MUSHROOMS),
    IRON_GOLEM("iron_golem"),
    SNOW_GOLEM("snow_golem", Effect.SNOW),
    PIG("pig", "porkchop"),
    ENDERMITE("endermite"),
    GUARDIAN("guardian", Effect.GUARDIAN),
    RABBIT("rabbit", "carrot"),
    POLAR_BEAR("polar_bear", "cod"),
    SHULKER("shulker", Effect.LEVITATION),
    HORSE("horse", "wheat"),
    SKELETON_HORSE("skeleton_horse", "bone"),
    ZOMBIE_HORSE("zombie_horse", "rotten_flesh"),
    DONKEY("donkey", "wheat"),
    MULE("mule", "wheat"),
    LLAMA("llama", Effect.SPIT),
    ELDER_GUARDIAN("elder_guardian", Effect.GUARDIAN),
    WITHER_SKELETON("wither_skeleton", "wither_skeleton_skull"),
    STRAY("stray", Effect.ARROW),
    HUSK("husk", "feather"),
    ZOMBIE_VILLAGER("zombie_villager"),
    EVOKER("evoker", Effect.TOTEM),
    VEX("vex"),
    VINDICATOR("vindicator", "iron_axe");

    /**
     * Selects the branch in RelicEntity.activate. Only DROP varies its cooldown by species; every
     * other effect waits 100 ticks.
     */
    enum Effect {
        SOUND,
        DROP,
        EXPLOSION,
        ARROW,
        BLINDNESS,
        FIRE,
        POISON,
        PEARL,
        WATER,
        MUSHROOMS,
        SNOW,
        GUARDIAN,
        LEVITATION,
        SPIT,
        TOTEM
    }

    /**
     * Path of the vanilla entity id, for example "cow" for the cow.
     */
    public final String id;
    /**
     * Item path to drop. It is set only by the DROP constructor and is null otherwise, so dropItem
     * is meaningful only for DROP species.
     */
    public final String drop;
    final Effect effect;

    /**
     * Species given only an id do nothing beyond the ambient sound.
     */
    RelicSpecies(String id) {
        this(id, Effect.SOUND);
    }

    RelicSpecies(String id, String drop) {
        this.id = id;
        this.drop = drop;
        this.effect = Effect.DROP;
    }

    RelicSpecies(String id, Effect effect) {
        this.id = id;
        this.effect = effect;
        this.drop = null;
    }

    public EntityType<?> entityType() {
        return BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(id));
    }

    public Item dropItem() {
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(drop));
    }
}

// Stand-in for Minecraft's Items: the vanilla items the mod and its jobs name (host stand-in, see README).
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    public static final Item AIR = register("air", Item::new, new Item.Properties());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item COAL = item("coal");
    public static final Item BRICK = item("brick");
    /**
     * Egg, snowball and ender pearl are plain items here, so using them throws nothing, unlike
     * Minecraft's throwable items.
     */
    public static final Item EGG = register("egg", Item::new, new Item.Properties().stacksTo(16));
    public static final Item BONE_MEAL = register("bone_meal", BoneMealItem::new, new Item.Properties());
    public static final Item ENDER_PEARL = register("ender_pearl", Item::new, new Item.Properties().stacksTo(16));
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle");
    public static final Item SNOWBALL = register("snowball", Item::new, new Item.Properties().stacksTo(16));
    public static final Item GUNPOWDER = item("gunpowder");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item PAPER = item("paper");
    public static final Item REDSTONE = item("redstone");
    public static final Item STICK = item("stick");
    public static final Item BUCKET = register("bucket", p -> new BucketItem(Fluids.EMPTY, p), new Item.Properties().stacksTo(16));
    public static final Item WATER_BUCKET = register("water_bucket", p -> new BucketItem(Fluids.WATER, p),
        new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    public static final Item LAVA_BUCKET = register("lava_bucket", p -> new BucketItem(Fluids.LAVA, p),
        new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    /**
     * A plain item here, so milk cannot be drunk, unlike Minecraft, which makes it consumable.
     */
    public static final Item MILK_BUCKET = register("milk_bucket", Item::new, new Item.Properties().stacksTo(1).craftRemainder(BUCKET));
    /**
     * Pickaxes and the sword carry durability but no tool rules or attack attributes.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", Item::new,
        new Item.Properties().durability(250).enchantable(IRON_INGOT, true, "mining", "durability", "mining_loot"));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new,
        new Item.Properties().durability(1561).enchantable(DIAMOND, true, "mining", "durability", "mining_loot"));
    public static final Item DIAMOND_SWORD = register("diamond_sword", Item::new,
        new Item.Properties().durability(1561).enchantable(DIAMOND, false, "sword", "weapon", "durability"));
    public static final Item LEATHER_HELMET = armor("leather_helmet", EquipmentSlot.HEAD, 55);
    public static final Item LEATHER_BOOTS = armor("leather_boots", EquipmentSlot.FEET, 65);
    public static final Item WHITE_DYE = dye(DyeColor.WHITE), ORANGE_DYE = dye(DyeColor.ORANGE), MAGENTA_DYE = dye(DyeColor.MAGENTA),
        LIGHT_BLUE_DYE = dye(DyeColor.LIGHT_BLUE), YELLOW_DYE = dye(DyeColor.YELLOW), LIME_DYE = dye(DyeColor.LIME),
        PINK_DYE = dye(DyeColor.PINK), GRAY_DYE = dye(DyeColor.GRAY), LIGHT_GRAY_DYE = dye(DyeColor.LIGHT_GRAY),
        CYAN_DYE = dye(DyeColor.CYAN), PURPLE_DYE = dye(DyeColor.PURPLE), BLUE_DYE = dye(DyeColor.BLUE),
        BROWN_DYE = dye(DyeColor.BROWN), GREEN_DYE = dye(DyeColor.GREEN), RED_DYE = dye(DyeColor.RED), BLACK_DYE = dye(DyeColor.BLACK);

    private static Item item(String name) { return register(name, Item::new, new Item.Properties()); }
    private static Item dye(DyeColor color) { return register(color.getName() + "_dye", Item::new, new Item.Properties().component(DataComponents.DYE, color)); }
    /**
     * The repair item is null, so leather armour accepts no repair material, unlike Minecraft,
     * which repairs it with leather.
     */
    private static Item armor(String name, EquipmentSlot slot, int durability) {
        return register(name, Item::new, new Item.Properties().durability(durability).equippable(slot).enchantable(null, false, "armor", "durability"));
    }
    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), p -> new BlockItem(block, p), new Item.Properties().useBlockDescriptionPrefix());
    }
    private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }

    private Items() {}
}

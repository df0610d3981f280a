// Stand-in for Minecraft's DataComponents (host stand-in, see README).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", () -> CustomData.CODEC);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", () -> Codec.intRange(1, 99));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", () -> Codec.intRange(1, Integer.MAX_VALUE));
    public static final DataComponentType<Integer> DAMAGE = register("damage", () -> Codec.intRange(0, Integer.MAX_VALUE));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", () -> ComponentSerialization.CODEC);
    public static final DataComponentType<ItemLore> LORE = register("lore", () -> ItemLore.CODEC);
    public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color", () -> DyedItemColor.CODEC);
    public static final DataComponentType<DyeColor> DYE = register("dye", () -> DyeColor.CODEC);
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content", () -> WrittenBookContent.CODEC);
    public static final DataComponentType<TypedEntityData<BlockEntityType<?>>> BLOCK_ENTITY_DATA = register("block_entity_data", () -> TypedEntityData.CODEC);
    public static final DataComponentType<BlockItemStateProperties> BLOCK_STATE = register("block_state", () -> BlockItemStateProperties.CODEC);
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container", () -> ItemContainerContents.CODEC);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", () -> ItemEnchantments.CODEC);
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", () -> Equippable.CODEC);

    /**
     * Each type gets only a persistent codec, fetched lazily. Minecraft's components also carry a
     * network stream codec set at registration.
     */
    private static <T> DataComponentType<T> register(String name, Supplier<Codec<T>> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "minecraft:" + name, DataComponentType.<T>builder().persistent(codec).build());
    }
}

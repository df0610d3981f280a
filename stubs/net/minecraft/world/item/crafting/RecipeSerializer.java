// Stand-in for Minecraft's RecipeSerializer (host stand-in, see README).
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    public static final RecipeSerializer<RepairItemRecipe> REPAIR_ITEM = Registry.register(BuiltInRegistries.RECIPE_SERIALIZER,
        "minecraft:crafting_special_repairitem", new RecipeSerializer<>(MapCodec.unit(RepairItemRecipe.INSTANCE), StreamCodec.unit(RepairItemRecipe.INSTANCE)));
}

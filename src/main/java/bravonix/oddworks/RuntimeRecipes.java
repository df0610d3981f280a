/*
 * Registers four recipe serializers under the "oddworks" namespace. Each serializer wraps one
 * shared recipe instance in unit codecs, so the recipe carries no data when read from files or
 * sent over the network, and every decode yields that same object. register() passes the whole set
 * to the platform's registration.
 */
package bravonix.oddworks;

import com.mojang.serialization.MapCodec;

import bravonix.oddworks.platform.Registered;
import bravonix.oddworks.platform.RegistrySet;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class RuntimeRecipes {
    private static final RegistrySet<RecipeSerializer<?>> SERIALIZERS =
            RegistrySet.create(Registries.RECIPE_SERIALIZER, "oddworks");
    private static final DrawingMixRecipe MIX = new DrawingMixRecipe();
    public static final Registered<RecipeSerializer<?>, RecipeSerializer<DrawingMixRecipe>> DRAWING_MIX =
            SERIALIZERS.register("drawing_mix", () -> new RecipeSerializer<>(
                    MapCodec.unit(MIX), StreamCodec.unit(MIX)));

    /**
     * The two relief serializers share the ReliefRecipe type and differ only in this flag: false
     * backs "relief_copy" and true backs "relief_expand".
     */
    private static final ReliefRecipe COPY = new ReliefRecipe(false);
    private static final ReliefRecipe EXPAND = new ReliefRecipe(true);
    private static final EyeRechargeRecipe RECHARGE = new EyeRechargeRecipe();
    public static final Registered<RecipeSerializer<?>, RecipeSerializer<EyeRechargeRecipe>> EYE_RECHARGE =
            SERIALIZERS.register("eye_recharge", () -> new RecipeSerializer<>(
                    MapCodec.unit(RECHARGE), StreamCodec.unit(RECHARGE)));
    public static final Registered<RecipeSerializer<?>, RecipeSerializer<ReliefRecipe>> RELIEF_COPY =
            SERIALIZERS.register("relief_copy", () -> new RecipeSerializer<>(MapCodec.unit(COPY), StreamCodec.unit(COPY)));
    public static final Registered<RecipeSerializer<?>, RecipeSerializer<ReliefRecipe>> RELIEF_EXPAND =
            SERIALIZERS.register("relief_expand", () -> new RecipeSerializer<>(MapCodec.unit(EXPAND), StreamCodec.unit(EXPAND)));

    static void register() { SERIALIZERS.register(); }
    private RuntimeRecipes() {}
}

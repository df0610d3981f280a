// Stand-in for Minecraft's RecipeManager: reads data/<ns>/recipe/*.json from the class path (host stand-in, see README).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DynamicOps;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    public RecipeManager() {
        add(Identifier.withDefaultNamespace("repair_item"), RepairItemRecipe.INSTANCE);
        scanData("recipe").forEach(this::load);
    }

    public static Map<Identifier, JsonElement> scanData(String folder) {
        Map<Identifier, JsonElement> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
                // Only folders on the class path are read, and jar entries are skipped; Minecraft
                // loads recipes from data packs.
                if (!"file".equals(url.getProtocol())) continue;
                Path data = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                        Path relative = data.relativize(file);
                        if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals(folder)) continue;
                        String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
                        found.put(Identifier.fromNamespaceAndPath(relative.getName(0).toString(), path.substring(0, path.length() - 5)),
                            JsonParser.parseString(Files.readString(file)));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/" + folder, e);
        }
        return found;
    }

    public static <T> T convert(DynamicOps<T> ops, JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, T> map = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), convert(ops, e.getValue())));
            return ops.createMap(map);
        }
        if (json.isJsonArray()) return ops.createList(json.getAsJsonArray().asList().stream().map(e -> convert(ops, e)));
        var value = json.getAsJsonPrimitive();
        return value.isBoolean() ? ops.createBoolean(value.getAsBoolean()) : value.isNumber() ? ops.createNumeric(value.getAsNumber()) : ops.createString(value.getAsString());
    }

    private void load(Identifier id, JsonElement json) {
        Tag tag = convert(NbtOps.INSTANCE, json);
        String type = json.getAsJsonObject().get("type").getAsString();
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(type));
        // A recipe with an unknown type or bad data is dropped without a message, where Minecraft
        // logs a parse error.
        if (serializer == null) return;
        serializer.codec().codec().parse(NbtOps.INSTANCE, tag).result().ifPresent(recipe -> add(id, recipe));
    }

    private void add(Identifier id, Recipe<?> recipe) {
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, id);
        recipes.put(key, new RecipeHolder<>(key, recipe));
    }

    public Collection<RecipeHolder<?>> getRecipes() { return List.copyOf(recipes.values()); }

    @SuppressWarnings("unchecked")
    public Optional<RecipeHolder<CraftingRecipe>> getRecipeFor(CraftingInput input, Level level) {
        for (RecipeHolder<?> holder : recipes.values())
            if (holder.value() instanceof CraftingRecipe recipe && recipe.matches(input, level)) return Optional.of((RecipeHolder<CraftingRecipe>) holder);
        return Optional.empty();
    }
}

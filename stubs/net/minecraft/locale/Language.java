// Stand-in for Minecraft's Language (host stand-in, see README): the client's en_us text, read from assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    /**
     * Starts empty, so every key gives its fallback until loadClient runs; Minecraft's default
     * instance already holds its en_us text.
     */
    private static Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    private Language(Map<String, String> entries) { this.entries = entries; }

    public static Language getInstance() { return instance; }

    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    /// The client's resource load: the language files of the given namespaces become the language.
    public static void loadClient(Iterable<String> namespaces) {
        Map<String, String> entries = new HashMap<>();
        for (String namespace : namespaces) {
            try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
                if (in != null) JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException failure) {
                throw new IllegalStateException("Cannot read the language of " + namespace, failure);
            }
        }
        instance = new Language(entries);
    }
}

// Stand-in for Minecraft's TextureAtlas: hands out one sprite per name (host stand-in, see README).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(Identifier location) { this.location = location; }

    public TextureAtlasSprite getSprite(Identifier name) {
        // Unknown names get a whole-atlas sprite here; Minecraft gives its missing sprite.
        return sprites.computeIfAbsent(name, n -> new TextureAtlasSprite(location, n, 0, 1, 0, 1));
    }
}

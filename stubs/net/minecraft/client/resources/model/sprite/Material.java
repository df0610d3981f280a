// Stand-in for Minecraft's sprite Material: a texture in the blocks atlas (host stand-in, see README).
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {
    public Baked bake() { return new Baked(this, Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(texture)); }

    public record Baked(Material material, TextureAtlasSprite sprite) {}
}

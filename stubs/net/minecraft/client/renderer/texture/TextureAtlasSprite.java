// Stand-in for Minecraft's TextureAtlasSprite: a name and its UV range in the atlas (host stand-in, see README).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier atlas, name;
    private final float u0, u1, v0, v1;

    public TextureAtlasSprite(Identifier atlas, Identifier name, float u0, float u1, float v0, float v1) {
        this.atlas = atlas; this.name = name; this.u0 = u0; this.u1 = u1; this.v0 = v0; this.v1 = v1;
    }

    public Identifier atlasLocation() { return atlas; }
    public Identifier name() { return name; }
    public float getU(float f) { return u0 + (u1 - u0) * f; }
    public float getV(float f) { return v0 + (v1 - v0) * f; }
}

// Stand-in for Minecraft's RenderType: a name and a texture (host stand-in, see README).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {}

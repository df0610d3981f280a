// Stand-in for Minecraft's ModelFeatureRenderer (host stand-in, see README).
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {}
}

// Stand-in for Minecraft's FluidModel (host stand-in, see README).
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.resources.model.sprite.Material;

public record FluidModel(Material.Baked stillMaterial, Material.Baked flowingMaterial, Material.Baked overlayMaterial, BlockTintSource tintSource) {
    public record Unbaked(Material stillMaterial, Material flowingMaterial, Material overlayMaterial, BlockTintSource tintSource) {
        public FluidModel bake() {
            return new FluidModel(stillMaterial.bake(), flowingMaterial.bake(), overlayMaterial == null ? null : overlayMaterial.bake(), tintSource);
        }
    }
}

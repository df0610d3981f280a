// Stand-in for Minecraft's fluid model set: the models Fabric's registry holds, a water-like default otherwise (host stand-in, see README).
package net.minecraft.client.renderer.block;

import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.FluidState;

public class FluidStateModelSet {
    private static final Material WATER = new Material(Identifier.withDefaultNamespace("block/water_still"));

    public FluidModel get(FluidState state) {
        FluidModel.Unbaked model = FluidRenderingRegistry.get(state.getType());
        return (model != null ? model : new FluidModel.Unbaked(WATER, WATER, null, null)).bake();
    }
}

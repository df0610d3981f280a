// Stand-in for Minecraft's ModelManager (host stand-in, see README).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.FluidStateModelSet;

public class ModelManager {
    private final FluidStateModelSet fluids = new FluidStateModelSet();

    public FluidStateModelSet getFluidStateModelSet() { return fluids; }
}

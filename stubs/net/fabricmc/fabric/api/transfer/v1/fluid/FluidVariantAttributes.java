// Stand-in for Fabric API's FluidVariantAttributes (host stand-in, see README).
package net.fabricmc.fabric.api.transfer.v1.fluid;

import net.minecraft.network.chat.Component;

public final class FluidVariantAttributes {
    public static Component getName(FluidVariant variant) {
        return variant.getFluid().defaultFluidState().createLegacyBlock().getBlock().getName();
    }

    private FluidVariantAttributes() {}
}

/*
 * Wraps a Fabric fluid variant with no amount, for identifying, comparing and naming a fluid;
 * built from a StoredFluid it keeps the variant, components included, and drops the droplet count.
 */
package bravonix.oddworks.platform;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariantAttributes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;

public record ResourceFluid(FluidVariant variant) {
	/**
	 * Built on the blank variant, so isEmpty() is true for it.
	 */
	public static final ResourceFluid EMPTY = new ResourceFluid(FluidVariant.blank());

	public static ResourceFluid of(Fluid fluid) {
		return new ResourceFluid(FluidVariant.of(fluid));
	}

	public static ResourceFluid of(StoredFluid fluid) {
		return new ResourceFluid(fluid.variant());
	}

	public boolean is(Fluid fluid) {
		return this.variant.getFluid().isSame(fluid);
	}

	public boolean isEmpty() {
		return this.variant.isBlank();
	}

	public Fluid getFluid() {
		return this.variant.getFluid();
	}

	public Component getHoverName() {
		return FluidVariantAttributes.getName(this.variant);
	}
}

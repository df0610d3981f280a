// Stand-in for Fabric API's FluidVariant (host stand-in, see README): a fluid with its component patch, compared by value.
package net.fabricmc.fabric.api.transfer.v1.fluid;

import java.util.Objects;
import net.fabricmc.fabric.api.transfer.v1.storage.TransferVariant;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidVariant implements TransferVariant<Fluid> {
    private final Fluid fluid;
    private final DataComponentPatch components;

    private FluidVariant(Fluid fluid, DataComponentPatch components) {
        this.fluid = fluid;
        this.components = components;
    }

    public static FluidVariant blank() { return new FluidVariant(Fluids.EMPTY, DataComponentPatch.EMPTY); }

    public static FluidVariant of(Fluid fluid) { return of(fluid, DataComponentPatch.EMPTY); }

    /**
     * Accepts a flowing fluid, unlike Fabric API, which throws for any fluid that is neither empty
     * nor a source.
     */
    public static FluidVariant of(Fluid fluid, DataComponentPatch components) { return new FluidVariant(fluid, fluid == Fluids.EMPTY ? DataComponentPatch.EMPTY : components); }

    @Override public boolean isBlank() { return fluid == Fluids.EMPTY; }
    @Override public Fluid getObject() { return fluid; }
    public Fluid getFluid() { return fluid; }
    public DataComponentPatch getComponentsPatch() { return components; }

    @Override public boolean equals(Object other) {
        return other instanceof FluidVariant variant && variant.fluid == fluid && variant.components.equals(components);
    }

    @Override public int hashCode() { return Objects.hash(fluid, components); }

    @Override public String toString() { return "FluidVariant[" + fluid + "]"; }
}

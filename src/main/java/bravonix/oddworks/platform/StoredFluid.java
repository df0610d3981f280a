/*
 * Pairs a fluid variant with an amount in droplets and serializes it, splitting the amount into
 * whole millibuckets and a leftover droplet count so that no droplets are lost.
 */
package bravonix.oddworks.platform;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.material.Fluid;

public record StoredFluid(FluidVariant variant, long droplets) {
	public static final StoredFluid EMPTY = new StoredFluid(FluidVariant.blank(), 0L);

	// "amount" is whole millibuckets (81 droplets each); the remainder goes into "droplet_fraction"
	private static final Codec<StoredFluid> CONTENTS = RecordCodecBuilder.create(instance -> instance.group(
			BuiltInRegistries.FLUID.byNameCodec().fieldOf("id")
					.forGetter(value -> value.variant().getFluid()),
			Codec.intRange(0, Integer.MAX_VALUE).fieldOf("amount")
					.forGetter(StoredFluid::getAmount),
			DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY)
					.forGetter(value -> value.variant().getComponentsPatch()),
			Codec.intRange(0, 80).optionalFieldOf("droplet_fraction", 0)
					.forGetter(value -> (int) (value.droplets() % FluidTank.DROPLETS_PER_MB))
	).apply(
			instance,
			(fluid, amount, components, fraction) -> new StoredFluid(
					FluidVariant.of(fluid, components),
					amount * FluidTank.DROPLETS_PER_MB + fraction
			)
	));
	/**
	 * Any empty value, including a non-blank fluid with zero droplets, encodes as an empty map,
	 * and an empty map decodes to EMPTY; a filled one such as 20290 droplets encodes as amount 250
	 * with droplet_fraction 40, since 250 × 81 = 20250.
	 */
	public static final Codec<StoredFluid> OPTIONAL_CODEC = ExtraCodecs.optionalEmptyMap(CONTENTS)
			.xmap(
					optional -> optional.orElse(EMPTY),
					value -> value.isEmpty() ? Optional.empty() : Optional.of(value)
			);

	public boolean isEmpty() {
		// Zero or negative droplets count as empty whatever the variant is.
		return this.droplets <= 0 || this.variant.isBlank();
	}

	public int getAmount() {
		// Integer division drops the sub-millibucket remainder, which only the codec's fraction
		// field keeps.
		return (int) (this.droplets / FluidTank.DROPLETS_PER_MB);
	}

	public Fluid getFluid() {
		return this.variant.getFluid();
	}

	public boolean is(Fluid fluid) {
		return this.getFluid().isSame(fluid);
	}
}

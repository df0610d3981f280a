/*
 * Registers how Fabric transfer API users reach the inventories and fluid tanks of the mod's block
 * entities, side by side. Each registered block entity type exposes its items through
 * ContainerStorage. Fluids are exposed only for XP machines, arcane machines and sprinkler field
 * blocks.
 */
package bravonix.oddworks;

import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidVariant;
import net.fabricmc.fabric.api.transfer.v1.item.ContainerStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.storage.base.FilteringStorage;
import net.minecraft.core.Direction;

public final class MachineCapabilities {
    public static void register() {
        // XP machines keep their tank behind a filter. For the VACUUM kind only, the filter asks
        // the entity's mode for the queried side which directions are open; every other kind
        // allows both directions on all sides.
        FluidStorage.SIDED.registerForBlockEntity((entity, side) -> new FilteringStorage<>(entity.fluid) {
            private boolean allowsInput() {
                int mode = entity.sideMode(side);
                // Side modes 4 and 5 allow filling and modes 2 and 5 allow draining, so mode 5 is
                // the only one that opens both ways.
                return entity.kind() != XpMachineBlock.Kind.VACUUM || mode == 4 || mode == 5;
            }

            private boolean allowsOutput() {
                int mode = entity.sideMode(side);
                return entity.kind() != XpMachineBlock.Kind.VACUUM || mode == 2 || mode == 5;
            }

            @Override protected boolean canInsert(FluidVariant resource) { return allowsInput(); }
            @Override protected boolean canExtract(FluidVariant resource) { return allowsOutput(); }
            // The supports methods mirror the filters, so callers can skip a side that would
            // reject every resource.
            @Override public boolean supportsInsertion() { return allowsInput(); }
            @Override public boolean supportsExtraction() { return allowsOutput(); }
        }, Content.XP_MACHINES.get());
        // A null side is treated as a query from above, so a lookup without a side gets the same
        // slots as the top face.
        ItemStorage.SIDED.registerForBlockEntity((entity, side) -> ContainerStorage.of(entity, side == null ? Direction.UP : side), Content.XP_MACHINES.get());
        ItemStorage.SIDED.registerForBlockEntity((entity, side) -> ContainerStorage.of(entity, side == null ? Direction.UP : side), Content.WORKSHOP_ENTITIES.get());
        ItemStorage.SIDED.registerForBlockEntity((entity, side) -> ContainerStorage.of(entity, side == null ? Direction.UP : side), Content.ARCANE_ENTITIES.get());
        // Arcane tanks are returned as they are, open to filling and draining from every side.
        FluidStorage.SIDED.registerForBlockEntity((entity, side) -> entity.fluid, Content.ARCANE_ENTITIES.get());
        ItemStorage.SIDED.registerForBlockEntity((entity, side) -> ContainerStorage.of(entity, side == null ? Direction.UP : side), Content.FIELD_ENTITIES.get());
        // Returning null for field blocks that are not sprinklers means the lookup finds no fluid
        // storage for them.
        FluidStorage.SIDED.registerForBlockEntity((entity, side) -> entity.kind() == FieldBlock.Kind.SPRINKLER ? entity.fluid : null, Content.FIELD_ENTITIES.get());
        ItemStorage.SIDED.registerForBlockEntity((entity, side) -> ContainerStorage.of(entity, side == null ? Direction.UP : side), Content.SURFACE_ENTITIES.get());
    }

    /**
     * The class only holds static registration, so it is never instantiated.
     */
    private MachineCapabilities() {
    }
}

/*
 * Ties the mod's content to client rendering. It gives the experience fluid's still and flowing
 * forms one texture, and registers renderers for the thrown items, the crane, the rig, each
 * companion actor and several block entity types. It also maps each menu type to its screen. Every
 * entry reads a registered holder through get(), so the content must already be registered when
 * register runs.
 */
package bravonix.oddworks;

import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.resources.model.sprite.Material;

/** Registers client renderers and menu screens. */
final class ClientMachines {
    static void register() {
        // One material serves as both the still and the flowing texture.
        var material = new Material(Oddworks.id("block/memory_still"));
        FluidRenderingRegistry.register(ExperienceFluid.SOURCE.get(),
            ExperienceFluid.FLOWING.get(), new FluidModel.Unbaked(material, material, null, null));
        // Both thrown entities use the standard item renderer.
        EntityRenderers.register(Content.PHIAL_ENTITY.get(), ThrownItemRenderer::new);
        EntityRenderers.register(Content.SEEKING_EYE.get(), ThrownItemRenderer::new);
        EntityRenderers.register(Content.CRANE_CARRIER.get(), CraneRenderer::new);
        EntityRenderers.register(Content.RIG.get(), RigRenderer::new);
        // Registers the same companion renderer for every companion actor type.
        Content.COMPANION_ACTORS.values().forEach(actor -> EntityRenderers
            .register(actor.get(), CompanionRenderer::new));
        BlockEntityRenderers.register(Content.XP_MACHINES.get(), ReservoirRenderer::new);
        BlockEntityRenderers.register(Content.IMAGINARY_ENTITIES.get(),
            ImaginationRenderer::new);
        BlockEntityRenderers.register(Content.SURFACE_ENTITIES.get(), SurfaceRenderer::new);
        BlockEntityRenderers.register(Content.EGG_ENTITIES.get(), EggRenderer::new);
        BlockEntityRenderers.register(Content.RELIC_ENTITIES.get(), RelicRenderer::new);
        // The menu type gives a generic menu, so each factory casts it to the menu class its
        // screen expects.
        MenuScreens.register(Content.BOTTLER_MENU.get(),
            (menu, inventory, title) -> new BottlerScreen((BottlerMenu) menu, inventory, title));
        MenuScreens.register(Content.MACHINE_MENU.get(),
            (menu, inventory, title) -> new MachineScreen((MachineMenu) menu, inventory, title));
        MenuScreens.register(Content.DRAWING_MENU.get(),
            (menu, inventory, title) -> new DrawingScreen((DrawingMenu) menu, inventory, title));
        MenuScreens.register(Content.RELIEF_MENU.get(),
            (menu, inventory, title) -> new ReliefScreen((ReliefMenu) menu, inventory, title));
        MenuScreens.register(Content.POCKET_MENU.get(),
            (menu, inventory, title) -> new PocketScreen((PocketMenu) menu, inventory, title));
    }

    private ClientMachines() {
    }
}

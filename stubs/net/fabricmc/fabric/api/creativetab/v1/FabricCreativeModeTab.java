// Stand-in for Fabric API's FabricCreativeModeTab (host stand-in, see README).
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

public final class FabricCreativeModeTab {
    public static CreativeModeTab.Builder builder() { return CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0); }

    private FabricCreativeModeTab() {}
}

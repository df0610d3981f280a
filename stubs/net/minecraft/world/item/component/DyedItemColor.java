// Stand-in for Minecraft's DyedItemColor (host stand-in, see README).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

public record DyedItemColor(int rgb) {
    public static final Codec<DyedItemColor> CODEC = Codec.INT.xmap(DyedItemColor::new, DyedItemColor::rgb);

    public static int getOrDefault(ItemStack stack, int fallback) {
        DyedItemColor color = stack.get(DataComponents.DYED_COLOR);
        return color != null ? 0xFF000000 | color.rgb() : fallback;
    }

    /**
     * Takes a colour, not a stack, so there is no dyeable check, unlike Minecraft.
     */
    public static DyedItemColor applyDyes(DyedItemColor base, List<DyeColor> dyes) {
        int r = 0, g = 0, b = 0, brightest = 0, n = 0;
        if (base != null) {
            r = base.rgb >> 16 & 255; g = base.rgb >> 8 & 255; b = base.rgb & 255;
            brightest = Math.max(r, Math.max(g, b));
            n = 1;
        }
        for (DyeColor dye : dyes) {
            int c = dye.getTextureDiffuseColor();
            int dr = c >> 16 & 255, dg = c >> 8 & 255, db = c & 255;
            brightest += Math.max(dr, Math.max(dg, db));
            r += dr; g += dg; b += db; n++;
        }
        if (n == 0) return base;
        r /= n; g /= n; b /= n;
        float scale = (float) (brightest / n) / Math.max(1, Math.max(r, Math.max(g, b)));
        return new DyedItemColor((int) (r * scale) << 16 | (int) (g * scale) << 8 | (int) (b * scale));
    }
}

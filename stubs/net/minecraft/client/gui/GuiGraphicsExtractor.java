// Stand-in for Minecraft's GuiGraphicsExtractor: keeps drawn text, fills and sprites in lists, in screen coordinates (host stand-in, see README).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public record Text(String text, Component component, int x, int y, int color) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    public record Sprite(Identifier sprite, int x, int y, int width, int height) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Sprite> sprites = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    private Vector2f at(int x, int y) { return pose.transformPosition(x, y, new Vector2f()); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f a = at(x1, y1), b = at(x2, y2);
        fills.add(new Fill((int) a.x, (int) a.y, (int) b.x, (int) b.y, color));
    }

    /**
     * The font and shadow flag are ignored and only the string and its transformed position are
     * kept, whereas Minecraft draws the text, with a drop shadow when the flag is set.
     */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        Vector2f a = at(x, y);
        texts.add(new Text(text.getString(), text, (int) a.x, (int) a.y, color));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        Vector2f a = at(x, y);
        texts.add(new Text(Font.plain(text), null, (int) a.x, (int) a.y, color));
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        Vector2f a = at(x, y);
        sprites.add(new Sprite(sprite, (int) a.x, (int) a.y, width, height));
    }
}

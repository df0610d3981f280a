// Stand-in for Minecraft's SubmitNodeStorage: runs submitted geometry at once and keeps it in lists (host stand-in, see README).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    public record Geometry(RenderType type, List<BufferBuilder.Vertex> vertices) {}

    public final List<Geometry> geometry = new ArrayList<>();
    public final List<MovingBlockRenderState> movingBlocks = new ArrayList<>();

    /**
     * Runs the renderer at once into a fresh buffer and keeps its vertices; Minecraft's storage
     * queues it for later.
     */
    @Override public void submitCustomGeometry(PoseStack poses, RenderType type, CustomGeometryRenderer renderer) {
        BufferBuilder buffer = new BufferBuilder();
        renderer.render(poses.last().copy(), buffer);
        geometry.add(new Geometry(type, buffer.vertices));
    }

    @Override public void submitMovingBlock(PoseStack poses, MovingBlockRenderState block, int light) { movingBlocks.add(block); }
}

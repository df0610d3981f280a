// Stand-in for blaze3d's BufferBuilder: keeps the vertices in a list (host stand-in, see README).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }

    public final List<Vertex> vertices = new ArrayList<>();

    /**
     * Setters fill in the newest vertex with no vertex-format check, while the game's builder
     * throws when a vertex lacks elements its format needs.
     */
    private Vertex last() { return vertices.getLast(); }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x; v.y = y; v.z = z;
        vertices.add(v);
        return this;
    }

    @Override public VertexConsumer setColor(int argb) { last().color = argb; return this; }
    @Override public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }
    @Override public VertexConsumer setOverlay(int overlay) { last().overlay = overlay; return this; }
    @Override public VertexConsumer setLight(int light) { last().light = light; return this; }
    @Override public VertexConsumer setNormal(float x, float y, float z) { Vertex v = last(); v.nx = x; v.ny = y; v.nz = z; return this; }
}

// Stand-in for blaze3d's RenderPipeline: a named handle only (host stand-in, see README).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}

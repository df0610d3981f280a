// Stand-in for Minecraft's MovingBlockRenderState (host stand-in, see README).
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class MovingBlockRenderState {
    public BlockPos blockPos = BlockPos.ZERO, randomSeedPos = BlockPos.ZERO;
    public BlockState blockState;
    public Holder<Biome> biome;
    public float[] cardinalLighting;
    public LevelLightEngine lightEngine;
}

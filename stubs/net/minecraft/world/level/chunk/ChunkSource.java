// Stand-in for Minecraft's ChunkSource (host stand-in, see README).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) { this.level = level; }

    /**
     * This stub builds a new LevelChunk view on each call instead of returning a stored chunk.
     */
    public LevelChunk getChunkNow(int x, int z) { return level.hasChunk(x, z) ? new LevelChunk(level, new ChunkPos(x, z)) : null; }
}

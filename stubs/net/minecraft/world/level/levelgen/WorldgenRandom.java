// Stand-in for Minecraft's WorldgenRandom (host stand-in, see README).
package net.minecraft.world.level.levelgen;

import java.util.Random;

public class WorldgenRandom extends Random {
    public WorldgenRandom(long seed) { super(seed); }

    public static WorldgenRandom seedSlimeChunk(int chunkX, int chunkZ, long seed, long salt) {
        // Minecraft wraps the x*x, x and z products as int before widening to long, while this
        // stub computes them in long.
        return new WorldgenRandom(seed + (long) chunkX * chunkX * 4987142 + chunkX * 5947611L + (long) chunkZ * chunkZ * 4392871L + chunkZ * 389711L ^ salt);
    }
}

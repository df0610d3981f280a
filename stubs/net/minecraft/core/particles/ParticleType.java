// Stand-in for Minecraft's ParticleType (host stand-in, see README).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {}

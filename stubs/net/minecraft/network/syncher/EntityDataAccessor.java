// Stand-in for Minecraft's EntityDataAccessor (host stand-in, see README).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}

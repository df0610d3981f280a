// Stand-in for Minecraft's EntityDataSerializer (host stand-in, see README).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);
}

// Stand-in for Minecraft's Packet (host stand-in, see README).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {}

// Stand-in for Minecraft's PacketListener (host stand-in, see README).
package net.minecraft.network;

public interface PacketListener {}

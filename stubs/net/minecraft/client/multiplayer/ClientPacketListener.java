// Stand-in for Minecraft's ClientPacketListener: a plain connection handle (host stand-in, see README).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {}

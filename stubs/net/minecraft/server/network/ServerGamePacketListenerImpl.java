// Stand-in for Minecraft's ServerGamePacketListenerImpl: no connection; packets sent are kept in a list (host stand-in, see README).
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.server = server; this.player = player; }

    public ServerPlayer getPlayer() { return player; }
    public MinecraftServer getServer() { return server; }
    public void send(Packet<?> packet) { sent.add(packet); }
}

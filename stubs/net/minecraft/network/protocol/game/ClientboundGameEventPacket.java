// Stand-in for Minecraft's ClientboundGameEventPacket (host stand-in, see README).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundGameEventPacket(Type event, float param) implements Packet<ClientGamePacketListener> {
    public static final Type GUARDIAN_ELDER_EFFECT = new Type(10);


    public record Type(int id) {}
}

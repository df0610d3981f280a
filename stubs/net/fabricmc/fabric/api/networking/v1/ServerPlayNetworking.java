// Stand-in for Fabric API's ServerPlayNetworking (host stand-in, see README): no socket; a payload goes through
// its registered codec into a buffer and back out to the in-process client's receiver.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = PayloadTypeRegistry.clientboundPlay().codec(payload.type());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(player.registryAccess());
        codec.encode(buffer, payload);
        ClientPlayNetworking.deliver(codec.decode(buffer));
    }

    public static PacketSender getSender(ServerPlayer player) { return payload -> send(player, payload); }

    private ServerPlayNetworking() {}
}

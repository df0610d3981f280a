/*
 * Sends one string payload from server to client and registers its wire type. The payload type
 * must be registered before any send on the join event can encode it. Each join sends a fresh
 * snapshot string.
 */
package bravonix.oddworks;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sends the server config snapshot, as JSON, to each player when they join. */
final class ConfigSync {
    record Payload(String json) implements CustomPacketPayload {
        static final Type<Payload> TYPE = new Type<>(Oddworks.id("server_settings"));
        /**
         * Both directions cap the string at 32767 characters, so a snapshot longer than that
         * cannot be written or read.
         */
        static final StreamCodec<RegistryFriendlyByteBuf, Payload> CODEC =
                StreamCodec.of((buffer, payload) -> buffer.writeUtf(payload.json, 32767),
                        buffer -> new Payload(buffer.readUtf(32767)));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    static void register() {
        // Registers the payload for clientbound play so it can be encoded when the join handler
        // sends it.
        PayloadTypeRegistry.clientboundPlay().register(Payload.TYPE, Payload.CODEC);
        ServerPlayConnectionEvents.JOIN.register((listener, sender, server) ->
                ServerPlayNetworking.send(listener.player,
                        new Payload(ServerConfig.SPEC.snapshot().toString())));
    }

    private ConfigSync() {}
}

/*
 * Client entry point that wires client features to events: per-tick gliding and variometer updates
 * while a player exists, tooltip help, and receipt of the server config.
 */
package bravonix.oddworks;

import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class OddworksClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientMachines.register();
        ItemTooltipCallback.EVENT.register(ItemHelp::tooltip);
        ClientTickEvents.END_CLIENT_TICK.register(client -> { if (client.player != null) { GliderItem.glide(client.player); ClientGadgets.variometer(client.player); }});
        ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE.register((client, level) -> SurfaceRenderer.clearCache());
        // Server config arrives as JSON and overrides the local values until disconnect, when
        // restoreLocal puts the client's own settings back; the surface cache is cleared on both
        // level change and disconnect.
        ClientPlayNetworking.registerGlobalReceiver(ConfigSync.Payload.TYPE, (payload, context) -> ServerConfig.SPEC.apply(JsonParser.parseString(payload.json()).getAsJsonObject()));
        ClientPlayConnectionEvents.DISCONNECT.register((listener, client) -> { ServerConfig.SPEC.restoreLocal(); SurfaceRenderer.clearCache(); });
    }
}

// Stand-in for Fabric API's ClientLevelEvents (host stand-in, see README): the client calls AFTER_CLIENT_LEVEL_CHANGE when its level changes.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class ClientLevelEvents {
    public static final Event<AfterLevelChange> AFTER_CLIENT_LEVEL_CHANGE = EventFactory.createArrayBacked(AfterLevelChange.class, listeners -> (client, level) -> {
        for (AfterLevelChange listener : listeners) listener.afterLevelChange(client, level);
    });

    @FunctionalInterface
    public interface AfterLevelChange {
        void afterLevelChange(Minecraft client, ClientLevel level);
    }

    private ClientLevelEvents() {}
}

// Stand-in for Minecraft's LootParams (host stand-in, see README).
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootParams {
    private LootParams() {}

    /**
     * Only collects parameters in a map; unlike Minecraft's builder, it has no method that creates
     * a LootParams.
     */
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) { this.level = level; }

        public ServerLevel getLevel() { return level; }
        public <T> Builder withParameter(LootContextParam<T> key, T value) { params.put(key, value); return this; }
        public <T> Builder withOptionalParameter(LootContextParam<T> key, T value) { if (value == null) params.remove(key); else params.put(key, value); return this; }
        @SuppressWarnings("unchecked") public <T> T getOptionalParameter(LootContextParam<T> key) { return (T) params.get(key); }
    }
}

// Stand-in for Minecraft's client: one instance holding player, level, screen and the plain render/sound parts (host stand-in, see README).
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    private ClientPacketListener connection;
    private final SoundManager soundManager = new SoundManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() { return INSTANCE; }

    /**
     * The task runs at once on the calling thread, whatever thread that is. Minecraft's client
     * hands tasks from other threads over to its own thread.
     */
    public void execute(Runnable task) { task.run(); }
    public SoundManager getSoundManager() { return soundManager; }
    public AtlasManager getAtlasManager() { return atlasManager; }
    public ModelManager getModelManager() { return modelManager; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public ClientPacketListener getConnection() { return connection; }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        // The screen always gets a fixed 427 by 240 size. Minecraft uses the GUI-scaled window
        // size, and with no level it opens the title screen in place of null.
        if (screen != null) screen.init(this, 427, 240);
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
        if (connection == null) connection = new ClientPacketListener();
        ClientLevelEvents.AFTER_CLIENT_LEVEL_CHANGE.invoker().afterLevelChange(this, level);
    }

    public void tick() {
        if (screen != null) screen.tick();
        if (player != null) player.tick();
        if (level != null) level.tickEntities();
        // Only the end-of-tick event fires here. Fabric also fires START_CLIENT_TICK before the
        // client's tick work.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void disconnect() {
        ClientPacketListener left = connection;
        setScreen(null);
        connection = null;
        player = null;
        level = null;
        gameMode = null;
        if (left != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(left, this);
    }
}

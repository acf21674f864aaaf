// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;

/**
 * The client. Besides what the mod reads, it has the host's part: boot loads the mod, and tick,
 * pressKey, joinWorld, leaveWorld and drawFrame play the game.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final TextureManager textureManager = new TextureManager();
    private final Window window = new Window(480, 270);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private boolean booted;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isSingleplayer() {
        return singleplayerServer != null;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public Window getWindow() {
        return window;
    }

    /** Queues a task that the next tick runs on the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host side: sets the config folder, then runs the main and client entrypoints of fabric.mod.json, once. */
    public synchronized Minecraft boot(Path configDir) {
        if (!booted) {
            booted = true;
            FabricLoader.getInstance().setConfigDir(configDir);
            for (ModInitializer entrypoint : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
                System.out.println("[host] main entrypoint " + entrypoint.getClass().getName());
                entrypoint.onInitialize();
            }
            for (ClientModInitializer entrypoint : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
                System.out.println("[host] client entrypoint " + entrypoint.getClass().getName());
                entrypoint.onInitializeClient();
            }
        }
        return this;
    }

    /** Host side: runs the queued tasks, ages the player and fires the end of the tick. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null) player.tickCount++;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host side: a key goes to the open screen, else it clicks the key mappings bound to it. */
    public void pressKey(int key) {
        if (gui.screen() != null) {
            gui.screen().keyPressed(new KeyEvent(key, 0, 0));
        } else {
            KeyMappingHelper.keyMappings().stream().filter(mapping -> mapping.key() == key).forEach(KeyMapping::click);
        }
    }

    /** Host side: joins level, in singleplayer with server or on the remote server. */
    public void joinWorld(ClientLevel level, LocalPlayer player, IntegratedServer server, ServerData remote) {
        this.level = level;
        this.player = player;
        this.singleplayerServer = server;
        this.currentServer = remote;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() {}, this);
    }

    /** Host side. */
    public void leaveWorld() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, this);
        gui.setScreen(null);
        level = null;
        player = null;
        singleplayerServer = null;
        currentServer = null;
    }

    /** Host side: draws the HUD elements in a world, then the open screen. */
    public BufferedImage drawFrame(int mouseX, int mouseY) {
        BufferedImage image = new BufferedImage(window.getGuiScaledWidth(), window.getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        if (level != null) {
            HudElementRegistry.elements().values().forEach(element -> element.extractRenderState(graphics, new DeltaTracker() {}));
        }
        if (gui.screen() != null) gui.screen().extractRenderState(graphics, mouseX, mouseY, 0f);
        return image;
    }
}

/*
 * Client entry point that connects the map to the game. It registers the M key that opens
 * MapScreen and the waypoint HUD, loads the map for the world on join and saves it on disconnect
 * and every 1200 player ticks. At the end of each client tick it scans ModConfig.scanChunksPerTick
 * chunks of the render-distance square around the player, advancing a shared index so the whole
 * square is covered over successive ticks; a new pass starts no sooner than rescanIntervalMs after
 * the last one began. Each scanned column's surface colour and height go to MapManager.
 */
package net.ixtevik.simplyworldmap;

import java.io.File;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.lwjgl.glfw.GLFW;

public class SimplyWorldmapClient implements ClientModInitializer {
    private static SimplyWorldmapClient instance;
    public static KeyMapping openMapKey;
    private volatile boolean fullScanActive = false;
    /**
     * When the current pass over the render-distance square began.
     */
    private long passStartMs = 0;
    /**
     * Position in the render-distance square; carried across ticks and kept below the square's
     * size.
     */
    private int currentScanIndex = 0;

    /**
     * The instance that the loader created from fabric.mod.json.
     */
    public static SimplyWorldmapClient getInstance() {
        return instance;
    }

    /**
     * Rebuilds the map from the world's region files on a background thread.
     */
    public void startFullScan(Minecraft minecraft) {
        fullScanActive = true;
        // A scan that cannot run (multiplayer, no region folder) is over at once.
        if (RegionFileScanner.scanWorldRegionFiles(minecraft).isDone()) fullScanActive = false;
    }

    public void stopFullScan(Minecraft minecraft) {
        fullScanActive = false;
    }

    public boolean isFullScanActive() {
        return fullScanActive;
    }

    @Override
    public void onInitializeClient() {
        instance = this;
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(SimplyWorldmap.MOD_ID, "waypoints"), new WaypointHudElement());
        openMapKey = KeyMappingHelper.registerKeyMapping(
            new KeyMapping(
                "key.simply-worldmap.open_map",
                GLFW.GLFW_KEY_M,
                KeyMapping.Category.MISC
            )
        );

        // Loading sets the world id that every later save writes under.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            String worldId = getWorldId(client);
            File configDir = FabricLoader.getInstance().getConfigDir().toFile();
            MapManager.getInstance().load(worldId, configDir);
            // Textures of the last world's chunks must not stand in for this world's.
            ChunkTextureManager.getInstance().clear();
            RegionTextureManager.getInstance().clear();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            File configDir = FabricLoader.getInstance().getConfigDir().toFile();
            MapManager.getInstance().save(configDir);
        });

        ClientTickEvents.END_CLIENT_TICK.register(minecraft -> {
            if (minecraft.player == null || minecraft.level == null) return;

            int renderDistance = minecraft.options.renderDistance().get();
            int px = minecraft.player.blockPosition().getX() >> 4;
            int pz = minecraft.player.blockPosition().getZ() >> 4;

            // Render distance 8 gives side 17 and 289 chunks, so at the default 6 per tick the
            // square is covered in 49 ticks.
            int side = renderDistance * 2 + 1;
            int totalChunks = side * side;
            long now = System.currentTimeMillis();

            // Index 0 starts a pass, which waits until the interval since the last one is over.
            if (currentScanIndex != 0 || now - passStartMs >= ModConfig.get().rescanIntervalMs) {
                if (currentScanIndex == 0) passStartMs = now;
                // Scan a few chunks of the render-distance square per tick, stopping at the end of
                // the pass
                int chunksToScan = Math.min(ModConfig.get().scanChunksPerTick, totalChunks - currentScanIndex % totalChunks);
                for (int i = 0; i < chunksToScan; i++) {
                    int index = (currentScanIndex + i) % totalChunks;
                    // Index to offset: index 20 with side 17 gives ox = 3 - 8 = -5 and oz = 1 - 8 =
                    // -7.
                    int ox = (index % side) - renderDistance;
                    int oz = (index / side) - renderDistance;
                    scanChunk(minecraft, px + ox, pz + oz);
                }
                // The modulo with the current size keeps the index valid even after the render
                // distance changes.
                currentScanIndex = (currentScanIndex + chunksToScan) % totalChunks;
            }

            if (minecraft.player.tickCount % 1200 == 0) {
                File configDir = FabricLoader.getInstance().getConfigDir().toFile();
                MapManager.getInstance().save(configDir);
            }

            // Draining every queued press keeps extra presses from reopening the screen on later
            // ticks.
            while (openMapKey.consumeClick()) {
                minecraft.gui.setScreen(new MapScreen());
            }
        });
    }

    private void scanChunk(Minecraft minecraft, int cx, int cz) {
        // Chunks not loaded on the client are skipped, so they keep whatever data they already
        // had.
        if (!minecraft.level.getChunkSource().hasChunk(cx, cz)) return;

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int worldX = (cx << 4) + x;
                int worldZ = (cz << 4) + z;

                // The WORLD_SURFACE heightmap gives the first y above the top non-air block, so
                // the block read is at y - 1.
                int y = minecraft.level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ);
                
                BlockPos blockPos = new BlockPos(worldX, y - 1, worldZ);
                BlockState state = minecraft.level.getBlockState(blockPos);

                // The heightmap y, not the block's y, is stored as the height.
                MapManager.getInstance().setBlock(worldX, worldZ, ColorUtils.getBlockColor(minecraft, state, minecraft.level, blockPos), y);
            }
        }
    }

    /**
     * Local worlds use their level name and remote ones the server address; every other case
     * shares "unknown" and so one file.
     */
    private String getWorldId(Minecraft minecraft) {
        if (minecraft.isSingleplayer()) {
            if (minecraft.getSingleplayerServer() != null && minecraft.getSingleplayerServer().getWorldData() != null) {
                return "local_" + minecraft.getSingleplayerServer().getWorldData().getLevelName();
            }
        } else if (minecraft.getCurrentServer() != null) {
            return "remote_" + minecraft.getCurrentServer().ip;
        }

        return "unknown";
    }
}

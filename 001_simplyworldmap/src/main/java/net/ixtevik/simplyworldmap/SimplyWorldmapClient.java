/*
 * Client entry point that connects the map to the game. It registers the M key that opens
 * MapScreen, loads the map for the world on join and saves it on disconnect and every 1200 player
 * ticks. At the end of each client tick it scans four chunks of the render-distance square around
 * the player, advancing a shared index so the whole square is covered over successive ticks. Each
 * scanned column's surface colour and height go to MapManager.
 */
package net.ixtevik.simplyworldmap;

import java.io.File;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import org.lwjgl.glfw.GLFW;

public class SimplyWorldmapClient implements ClientModInitializer {
    public static KeyMapping openMapKey;
    /**
     * Position in the render-distance square; carried across ticks and kept below the square's
     * size.
     */
    private int currentScanIndex = 0;

    @Override
    public void onInitializeClient() {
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

            // Scan a few chunks of the render-distance square per tick, cycling through it
            int chunksToScan = 4;
            // Render distance 8 gives side 17 and 289 chunks, so at 4 per tick the square is
            // covered in about 73 ticks.
            int side = renderDistance * 2 + 1;
            int totalChunks = side * side;
            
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

            if (minecraft.player.tickCount % 1200 == 0) {
                File configDir = FabricLoader.getInstance().getConfigDir().toFile();
                MapManager.getInstance().save(configDir);
            }

            // Draining every queued press keeps extra presses from reopening the screen on later
            // ticks.
            while (openMapKey.consumeClick()) {
                minecraft.setScreen(new MapScreen());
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

                MapColor mapColor = state.getMapColor(minecraft.level, blockPos);
                int col = mapColor.col;
                
                // Grass, foliage and water colours are replaced with the biome tint at that
                // position.
                if (mapColor == MapColor.GRASS) {
                    col = BiomeColors.getAverageGrassColor(minecraft.level, blockPos);
                } else if (mapColor == MapColor.PLANT) {
                    col = BiomeColors.getAverageFoliageColor(minecraft.level, blockPos);
                } else if (mapColor == MapColor.WATER) {
                    col = BiomeColors.getAverageWaterColor(minecraft.level, blockPos);
                }
                
                // Alpha is forced opaque; the heightmap y, not the block's y, is stored as the
                // height.
                MapManager.getInstance().setBlock(worldX, worldZ, 0xFF000000 | col, y);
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

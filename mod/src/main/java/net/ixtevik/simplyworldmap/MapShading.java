/*
 * Computes a brightness factor for each map column from terrain height and applies it to ARGB
 * colors. blockBrightness reads neighbour heights through getNeighborHeight, which looks into
 * adjacent chunks via the map of all chunk data. It then adds relief slope and subtracts depth
 * shadow according to the config, and applyBrightness scales the colour channels by the result.
 */
package net.ixtevik.simplyworldmap;

import java.util.Map;

import net.minecraft.world.level.ChunkPos;

/**
 * Shared block-shading logic.
 */
public final class MapShading {

    private MapShading() {}

    /**
     * Multiplicative brightness factor for one block/column.
     */
    public static float blockBrightness(ChunkPos pos, int x, int z, MapManager.ChunkMap chunkMap, Map<ChunkPos, MapManager.ChunkMap> allMaps, ModConfig cfg) {
        int heightVal = chunkMap.heightAt(x, z);
        float brightness = 1.0f;

        if (cfg.reliefShading && cfg.reliefStrength > 0.0f) {
            int hNorth = getNeighborHeight(pos, x, z - 1, chunkMap, allMaps);
            int hWest  = getNeighborHeight(pos, x - 1, z, chunkMap, allMaps);

            int diff = 0;
            int count = 0;

            // Unmapped neighbours return -1 and are skipped, so the slope averages only known
            // heights.
            if (hNorth != -1) { diff += (heightVal - hNorth); count++; }
            if (hWest  != -1) { diff += (heightVal - hWest);  count++; }

            if (count > 0) {
                // Example: height 70, north 68, west 70 gives diff 2 and count 2, so the slope is
                // 1 times reliefStrength before capping.
                float slope = ((float) diff / count) * cfg.reliefStrength;
                if (slope > 0) slope = Math.min(slope, cfg.reliefHighlightCap);
                else slope = Math.max(slope, -cfg.reliefShadowCap);
                brightness += slope;
            }
        }

        if (cfg.depthShadows && cfg.depthShadowStrength > 0.0f) {
            int highest = -1;
            int[] nh = {
                    getNeighborHeight(pos, x, z - 1, chunkMap, allMaps),
                    getNeighborHeight(pos, x, z + 1, chunkMap, allMaps),
                    getNeighborHeight(pos, x - 1, z, chunkMap, allMaps),
                    getNeighborHeight(pos, x + 1, z, chunkMap, allMaps)
            };
            // Starting at -1 means unmapped neighbours never count as the highest.
            for (int h : nh) if (h > highest) highest = h;
            if (highest > heightVal) {
                float shadow = (highest - heightVal) * cfg.depthShadowStrength;
                shadow = Math.min(shadow, cfg.depthShadowCap);
                brightness -= shadow;
            }
        }

        // The 0.2 floor keeps heavily shaded columns from turning fully black.
        return Math.max(0.2f, brightness);
    }

    /**
     * Height at a local position that may lie in an adjacent chunk; -1 if that chunk is not mapped.
     */
    public static int getNeighborHeight(ChunkPos current, int x, int z, MapManager.ChunkMap currentMap, Map<ChunkPos, MapManager.ChunkMap> allMaps) {
        if (x >= 0 && x < 16 && z >= 0 && z < 16) {
            return currentMap.heightAt(x, z);
        }

        // This wrap is correct only for offsets of one chunk: x = -1 becomes 15 and x = 16 becomes
        // 0.
        int nx = (x + 16) % 16;
        int nz = (z + 16) % 16;
        // The chunk coordinate moves by one in the direction the local position overflowed.
        int ncx = current.x() + (x < 0 ? -1 : (x > 15 ? 1 : 0));
        int ncz = current.z() + (z < 0 ? -1 : (z > 15 ? 1 : 0));

        MapManager.ChunkMap neighbor = allMaps.get(new ChunkPos(ncx, ncz));
        if (neighbor != null) return neighbor.heightAt(nx, nz);

        return -1;
    }

    public static int applyBrightness(int color, float brightness) {
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, Math.max(0, (int) (((color >> 16) & 0xFF) * brightness)));
        int g = Math.min(255, Math.max(0, (int) (((color >> 8) & 0xFF) * brightness)));
        int b = Math.min(255, Math.max(0, (int) ((color & 0xFF) * brightness)));
        // A colour with zero alpha is returned fully opaque, so unset alpha still draws.
        return (a == 0 ? 0xFF000000 : (a << 24)) | (r << 16) | (g << 8) | b;
    }
}

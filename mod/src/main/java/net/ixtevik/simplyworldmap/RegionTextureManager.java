/*
 * Builds and caches one texture per region of 32x32 chunks for MapScreen's far zoom. A texture has
 * 1 to 16 pixels a chunk, fitted to the chunk's size on screen, shaded with MapShading and the
 * ModConfig settings like the chunk textures; unmapped chunks stay transparent. A region is rebuilt
 * only when its chunks' versions or its detail change, so ChunkMap.modified stays
 * ChunkTextureManager's.
 */
package net.ixtevik.simplyworldmap;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;

public class RegionTextureManager {
    private static final RegionTextureManager INSTANCE = new RegionTextureManager();

    /**
     * A built texture with the pixels a chunk and the chunk versions that it was built from.
     */
    private record Entry(Identifier id, DynamicTexture texture, int detail, long stamp) {}

    /**
     * Keyed by region coordinates, held in a ChunkPos.
     */
    private final Map<ChunkPos, Entry> cache = new HashMap<>();

    private RegionTextureManager() {}

    public static RegionTextureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the region's texture, to be drawn as a 1x1 quad scaled to 512 blocks, or null when
     * none of its chunks is mapped.
     */
    public synchronized Identifier getTexture(int regionX, int regionZ, Map<ChunkPos, MapManager.ChunkMap> chunkMaps, float pixelsPerChunk) {
        // A power of two, so each pixel covers whole blocks: 16 / detail of them a side.
        int detail = 1;
        while (detail < 16 && detail < pixelsPerChunk) detail <<= 1;

        // Every change raises a chunk's version and every newly mapped chunk adds to the sum, so
        // the sum only stays the same while the region is unchanged.
        long stamp = 0;
        for (int cz = 0; cz < 32; cz++) {
            for (int cx = 0; cx < 32; cx++) {
                MapManager.ChunkMap map = chunkMaps.get(new ChunkPos(regionX * 32 + cx, regionZ * 32 + cz));
                if (map != null) stamp += map.version + 1L;
            }
        }
        if (stamp == 0) return null;

        ChunkPos key = new ChunkPos(regionX, regionZ);
        Entry entry = cache.get(key);
        if (entry != null && entry.detail() == detail && entry.stamp() == stamp) {
            return entry.id();
        }

        ModConfig cfg = ModConfig.get();
        int step = 16 / detail;
        // A new image is all zero, which is transparent.
        NativeImage image = new NativeImage(32 * detail, 32 * detail, true);
        for (int cz = 0; cz < 32; cz++) {
            for (int cx = 0; cx < 32; cx++) {
                ChunkPos pos = new ChunkPos(regionX * 32 + cx, regionZ * 32 + cz);
                MapManager.ChunkMap map = chunkMaps.get(pos);
                if (map == null) continue;
                for (int pz = 0; pz < detail; pz++) {
                    for (int px = 0; px < detail; px++) {
                        int bx = px * step;
                        int bz = pz * step;
                        float brightness = MapShading.blockBrightness(pos, bx, bz, map, chunkMaps, cfg);
                        int argb = MapShading.applyBrightness(map.colorAt(bx, bz), brightness);
                        // NativeImage pixels are stored as ABGR
                        image.setPixel(cx * detail + px, cz * detail + pz, (argb & 0xFF00FF00) | ((argb & 0xFF) << 16) | ((argb >> 16) & 0xFF));
                    }
                }
            }
        }

        String name = "region_" + regionX + "_" + regionZ;
        DynamicTexture texture = new DynamicTexture(() -> name, image);
        texture.upload();
        Identifier id = Identifier.fromNamespaceAndPath(SimplyWorldmap.MOD_ID, name);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        // The replaced texture is closed once the new one is registered under the same id.
        if (entry != null) entry.texture().close();
        cache.put(key, new Entry(id, texture, detail, stamp));
        return id;
    }

    /**
     * Frees every region texture, so each region is rebuilt when it is next drawn.
     */
    public synchronized void clear() {
        cache.values().forEach(entry -> Minecraft.getInstance().getTextureManager().release(entry.id()));
        cache.clear();
    }
}

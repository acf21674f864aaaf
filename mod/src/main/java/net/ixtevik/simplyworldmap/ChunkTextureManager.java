/*
 * Builds and caches one 16x16 GPU texture per chunk from a ChunkMap's colours and heights, shading
 * each pixel with MapShading and the ModConfig settings so the map shows relief.
 * getTexture returns the cached identifier unless the chunk's modified flag is set; otherwise it
 * redraws the image, uploads it, registers it under a per-chunk identifier and clears the flag.
 * At most ModConfig.maxChunkUploadsPerFrame textures are rebuilt between two beginFrame calls.
 * Two access-ordered maps share the chunk key: textureCache owns the textures and evicts the least
 * recently used one past the limit, taking its identifier with it. Public methods synchronise on
 * the single instance.
 */
package net.ixtevik.simplyworldmap;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;

public class ChunkTextureManager {
    private static final ChunkTextureManager INSTANCE = new ChunkTextureManager();
    /**
     * Once more textures than this are cached, the least recently accessed one is closed and
     * evicted.
     */
    private static final int MAX_CACHE_SIZE = 4096;
    
    /**
     * The third constructor argument makes iteration access-ordered, so get and put move an entry
     * to the end and the eldest entry is the least recently used one.
     */
    private final Map<ChunkPos, DynamicTexture> textureCache = new LinkedHashMap<ChunkPos, DynamicTexture>(MAX_CACHE_SIZE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<ChunkPos, DynamicTexture> eldest) {
            // Called after every put; the texture must be closed here because removing the entry
            // only drops the map's reference.
            if (size() > MAX_CACHE_SIZE) {
                eldest.getValue().close();
                idCache.remove(eldest.getKey());
                return true;
            }
            return false;
        }
    };
    /**
     * Has no eviction of its own; entries leave only through textureCache eviction or clear.
     */
    private final Map<ChunkPos, Identifier> idCache = new LinkedHashMap<>(MAX_CACHE_SIZE, 0.75f, true);
    private int uploadsThisFrame = 0;

    private ChunkTextureManager() {}

    public static ChunkTextureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a drawn frame, so the upload count starts again.
     */
    public synchronized void beginFrame() {
        uploadsThisFrame = 0;
    }

    /**
     * Regenerates when the chunk is modified or has no identifier yet; allMaps lets edge pixels be
     * shaded against adjacent chunks. Past the frame's upload cap it returns the current
     * identifier, or null where the chunk has no texture yet.
     */
    public synchronized Identifier getTexture(ChunkPos pos, MapManager.ChunkMap chunkMap, Map<ChunkPos, MapManager.ChunkMap> allMaps) {
        if (!chunkMap.modified && idCache.containsKey(pos)) {
            return idCache.get(pos);
        }
        ModConfig cfg = ModConfig.get();
        if (uploadsThisFrame >= cfg.maxChunkUploadsPerFrame) {
            return idCache.get(pos);
        }
        uploadsThisFrame++;

        NativeImage image = new NativeImage(16, 16, true);
        
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int color = chunkMap.colorAt(x, z);

                float brightness = MapShading.blockBrightness(pos, x, z, chunkMap, allMaps, cfg);

                int finalCol = MapShading.applyBrightness(color, brightness);
                
                int r = (finalCol >> 16) & 0xFF;
                int g = (finalCol >> 8) & 0xFF;
                int b = finalCol & 0xFF;
                
                // NativeImage pixels are stored as ABGR
                int abgr = (0xFF << 24) | (b << 16) | (g << 8) | r;
                image.setPixel(x, z, abgr);
            }
        }

        // The replaced texture is closed to free its GPU resources before the cache entry is
        // overwritten below.
        DynamicTexture existing = textureCache.get(pos);
        if (existing != null)
            existing.close();
        
        DynamicTexture texture = new DynamicTexture(() -> "chunk_" + pos.x() + "_" + pos.z(), image);

        texture.upload();
        textureCache.put(pos, texture);
        chunkMap.modified = false;

        // The identifier is built once per position and reused, so each rebuild registers the new
        // texture under the same id.
        Identifier id = idCache.computeIfAbsent(pos, k -> Identifier.fromNamespaceAndPath(SimplyWorldmap.MOD_ID, "chunk_" + pos.x() + "_" + pos.z()));

        Minecraft.getInstance().getTextureManager().register(id, texture);
        
        return id;
    }

    /**
     * Inside the chunk the current map is read; otherwise the coordinate wraps into the adjacent
     * chunk, e.g. x = -1 becomes nx = 15 in chunk current.x() - 1. Returns -1 when that chunk has
     * no map, which the caller treats as no neighbour.
     */
    private int getNeighborHeight(ChunkPos current, int x, int z, MapManager.ChunkMap currentMap, Map<ChunkPos, MapManager.ChunkMap> allMaps) {
        if (x >= 0 && x < 16 && z >= 0 && z < 16) {
            return currentMap.heightAt(x, z);
        }

        int nx = (x + 16) % 16;
        int nz = (z + 16) % 16;
        int ncx = current.x() + (x < 0 ? -1 : (x > 15 ? 1 : 0));
        int ncz = current.z() + (z < 0 ? -1 : (z > 15 ? 1 : 0));

        MapManager.ChunkMap neighbor = allMaps.get(new ChunkPos(ncx, ncz));
        if (neighbor != null) return neighbor.heightAt(nx, nz);

        return -1;
    }

    /**
     * Each channel is scaled and capped at 255, e.g. 200 * 1.15 = 230; alpha is always set opaque.
     */
    private int applyBrightness(int color, float brightness) {
        int r = (int) (((color >> 16) & 0xFF) * brightness);
        int g = (int) (((color >> 8) & 0xFF) * brightness);
        int b = (int) ((color & 0xFF) * brightness);
        if (r > 255) r = 255;
        if (g > 255) g = 255;
        if (b > 255) b = 255;

        return (0xFF << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Closes every cached texture and empties both maps, so every chunk is rebuilt on its next
     * getTexture call.
     */
    public synchronized void clear() {
        textureCache.values().forEach(DynamicTexture::close);
        textureCache.clear();
        idCache.clear();
    }
}

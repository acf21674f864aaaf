/*
 * Keeps the explored surface map in memory per chunk and persists it per world to a binary file.
 * ChunkMap holds 256 colours and heights indexed by z * 16 + x, a modified flag that setBlock
 * raises and ChunkTextureManager clears, and a cached average colour for zoomed-out drawing. The
 * single MapManager routes world-coordinate writes to the owning chunk, creating it on demand.
 * load replaces all chunks and waypoints and remembers the world id that save uses, so save does
 * nothing until a load has run. Waypoints go beside the map file, as JSON.
 */
package net.ixtevik.simplyworldmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import net.minecraft.world.level.ChunkPos;

public class MapManager {
    public static class ChunkMap {
        public final int[] colors = new int[256];
        public final short[] heights = new short[256];
        public boolean modified = false;
        /**
         * Counts the changes of colours and heights, so RegionTextureManager sees them without
         * touching modified.
         */
        public int version = 0;
        private int averageColor = 0;
        
        public void setBlock(int x, int z, int color, int height) {
            // Masking with 15 accepts world coordinates directly, negatives included: x = -1 gives
            // 15. For x 3 and z 2 the index is (2 << 4) | 3 = 35.
            int index = ((z & 15) << 4) | (x & 15);
            // Only a real change marks the chunk and recomputes the average, so rescanning an
            // unchanged chunk triggers no texture rebuild.
            if (colors[index] != color || heights[index] != height) {
                colors[index] = color;
                heights[index] = (short) height;
                modified = true;
                updateAverage();
            }
        }

        /**
         * Writes one column without marking the chunk; triggerUpdate then marks it once.
         */
        public void setBlockQuiet(int x, int z, int color, int height) {
            int index = ((z & 15) << 4) | (x & 15);
            colors[index] = color;
            heights[index] = (short) height;
        }

        public void triggerUpdate() {
            modified = true;
            updateAverage();
        }

        /**
         * Averages all 256 entries; entries never written are 0 and count as black.
         */
        private void updateAverage() {
            version++;
            long r = 0, g = 0, b = 0;
            for (int col : colors) {
                r += (col >> 16) & 0xFF;
                g += (col >> 8) & 0xFF;
                b += col & 0xFF;
            }
            averageColor = (0xFF << 24) | (((int)(r / 256)) << 16) | (((int)(g / 256)) << 8) | ((int)(b / 256));
        }

        public int getAverageColor() { return averageColor; }
        public int colorAt(int x, int z) { return colors[((z & 15) << 4) | (x & 15)]; }
        public int heightAt(int x, int z) { return heights[((z & 15) << 4) | (x & 15)]; }
    }

    /**
     * A map point with a name. A new one takes one of the editor's colour swatches and icon 0.
     */
    public static class Waypoint {
        public String name;
        public double x, y, z;
        public int color = WaypointEditScreen.COLORS[ThreadLocalRandom.current().nextInt(WaypointEditScreen.COLORS.length)];
        public int icon = 0;
        public boolean hidden = false;

        public Waypoint(String name, double x, double y, double z) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    private static final MapManager INSTANCE = new MapManager();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final Map<ChunkPos, ChunkMap> chunkMaps = new ConcurrentHashMap<>();
    private final List<Waypoint> waypoints = new CopyOnWriteArrayList<>();
    private String currentWorldId = null;

    private MapManager() {}

    public static MapManager getInstance() {
        return INSTANCE;
    }

    public void setBlock(int worldX, int worldZ, int color, int height) {
        // The arithmetic shift floors, so world x -1 lands in chunk -1 and 16 in chunk 1.
        ChunkPos cp = new ChunkPos(worldX >> 4, worldZ >> 4);
        ChunkMap map = chunkMaps.computeIfAbsent(cp, k -> new ChunkMap());
        int version = map.version;
        map.setBlock(worldX, worldZ, color, height);
        // A changed edge column also shades the adjacent chunk, so that chunk is marked for a new
        // texture too, as RegionFileScanner marks the neighbours of the chunks it reads.
        if (map.version != version) {
            int dx = (worldX & 15) == 0 ? -1 : (worldX & 15) == 15 ? 1 : 0;
            int dz = (worldZ & 15) == 0 ? -1 : (worldZ & 15) == 15 ? 1 : 0;
            if (dx != 0) chunkMaps.computeIfPresent(new ChunkPos(cp.x() + dx, cp.z()), (k, v) -> { v.modified = true; return v; });
            if (dz != 0) chunkMaps.computeIfPresent(new ChunkPos(cp.x(), cp.z() + dz), (k, v) -> { v.modified = true; return v; });
        }
    }

    /**
     * Returns the live map itself, so callers see later writes and loads.
     */
    public Map<ChunkPos, ChunkMap> getChunkMaps() {
        return chunkMaps;
    }

    /**
     * Empties the chunk maps; the waypoints stay.
     */
    public void clearMapData() {
        chunkMaps.clear();
    }

    /**
     * Returns the live list, so the map and the HUD see waypoints as they are added.
     */
    public List<Waypoint> getWaypoints() {
        return waypoints;
    }

    public void addWaypoint(Waypoint waypoint) {
        waypoints.add(waypoint);
    }

    public void removeWaypoint(Waypoint waypoint) {
        waypoints.remove(waypoint);
    }

    /**
     * The map is cleared first, so a missing file yields an empty map; on a read error the chunks
     * read so far are kept.
     */
    public void load(String worldId, File configDir) {
        this.currentWorldId = worldId;
        chunkMaps.clear();
        File worldFile = new File(configDir, "simply-worldmap/" + sanitize(worldId) + ".dat");
        
        if (worldFile.exists()) {
            // File layout: an int chunk count, then per chunk its x and z ints followed by 256
            // pairs of int colour and short height.
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(worldFile)))) {
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    int cx = in.readInt();
                    int cz = in.readInt();
                    ChunkMap map = new ChunkMap();
                    for (int j = 0; j < 256; j++) {
                        map.colors[j] = in.readInt();
                        map.heights[j] = in.readShort();
                    }
                    // The average is not stored in the file, so it is recomputed after reading.
                    map.updateAverage();
                    chunkMaps.put(new ChunkPos(cx, cz), map);
                }
            } catch (IOException e) {
                SimplyWorldmap.LOGGER.error("Failed to load map data for {}", worldId, e);
            }
        }

        waypoints.clear();
        File waypointFile = waypointFile(configDir);
        if (waypointFile.exists()) {
            try {
                Waypoint[] read = GSON.fromJson(Files.readString(waypointFile.toPath()), Waypoint[].class);
                if (read != null) waypoints.addAll(List.of(read));
            } catch (IOException | JsonParseException e) {
                SimplyWorldmap.LOGGER.error("Failed to load waypoints for {}", worldId, e);
            }
        }
    }

    private File waypointFile(File configDir) {
        return new File(configDir, "simply-worldmap/" + sanitize(currentWorldId) + ".waypoints.json");
    }

    public void save(File configDir) {
        if (currentWorldId == null) return;

        File dir = new File(configDir, "simply-worldmap");
        if (!dir.exists()) dir.mkdirs();
        
        File worldFile = new File(dir, sanitize(currentWorldId) + ".dat");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(worldFile)))) {
            // The count goes first because load loops exactly that many times.
            out.writeInt(chunkMaps.size());
            for (Map.Entry<ChunkPos, ChunkMap> entry : chunkMaps.entrySet()) {
                ChunkPos pos = entry.getKey();
                ChunkMap map = entry.getValue();
                out.writeInt(pos.x());
                out.writeInt(pos.z());
                for (int j = 0; j < 256; j++) {
                    out.writeInt(map.colors[j]);
                    out.writeShort(map.heights[j]);
                }
            }
        } catch (IOException e) {
            SimplyWorldmap.LOGGER.error("Failed to save map data for {}", currentWorldId, e);
        }

        try {
            Files.writeString(waypointFile(configDir).toPath(), GSON.toJson(waypoints));
        } catch (IOException e) {
            SimplyWorldmap.LOGGER.error("Failed to save waypoints for {}", currentWorldId, e);
        }
    }

    /**
     * Replaces characters that don't fit the filename pattern with underscores, e.g. the space in
     * "My World" gives "My_World".
     */
    private String sanitize(String input) {
        return input.replaceAll("[^a-zA-Z0-9-_]", "_");
    }
}

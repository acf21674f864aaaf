/*
 * Rebuilds the world map for the current single-player dimension by reading the region files on
 * disk instead of using only chunks the client has loaded. scanWorldRegionFiles finds the region
 * folder and keeps the map entries of chunks the client holds. It then clears the map and textures
 * and hands a walk over every .mca file to a one-thread executor. Each stored chunk is
 * decompressed to NBT and passed to parseChunkNbt. parseChunkNbt reads the heightmap, looks up the
 * top block and biome per column through the bit-unpacking helpers, and writes colour and height
 * into MapManager. The result is reported on the client thread.
 */
package net.ixtevik.simplyworldmap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegionFileScanner {
    private static final Logger LOGGER = LoggerFactory.getLogger("RegionFileScanner");
    /**
     * A single worker thread, so submitted scan tasks run one at a time in submission order and
     * all region reading stays off the client thread.
     */
    private static final ExecutorService SCAN_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The early exits (no integrated server, no level, missing region folder) return an already
     * completed future and never reach stopFullScan; only the async path calls it, in
     * whenComplete.
     */
    public static CompletableFuture<Void> scanWorldRegionFiles(Minecraft minecraft) {
        if (!minecraft.hasSingleplayerServer() || minecraft.getSingleplayerServer() == null || minecraft.level == null) {
            LOGGER.warn("Region file scan can only be performed in single-player worlds with a loaded level.");
            return CompletableFuture.completedFuture(null);
        }

        File worldDir = minecraft.getSingleplayerServer().getWorldPath(LevelResource.ROOT).toFile();
        ResourceKey<Level> resourceKey = minecraft.level.dimension();
        Identifier dimensionIdentifier = resourceKey.identifier();

        // The region folder is resolved as <world>/dimensions/<namespace>/<path>/region, for
        // example dimensions/minecraft/overworld/region for the overworld key.
        File dimensionDir = new File(worldDir, "dimensions" + File.separator + dimensionIdentifier.getNamespace() + File.separator + dimensionIdentifier.getPath());
        File regionDir = new File(dimensionDir, "region");

        if (!regionDir.exists() || !regionDir.isDirectory()) {
            LOGGER.error("Region directory not found for dimension {}: {}", dimensionIdentifier, regionDir.getAbsolutePath());
            minecraft.player.sendSystemMessage(Component.literal("§cError: Region directory not found for current dimension (" + dimensionIdentifier + ")."));
            return CompletableFuture.completedFuture(null);
        }

        // Captured on the calling thread so the async task works from fixed values: the height
        // range bounds the columns accepted in parseChunkNbt, and the holder lookups turn NBT
        // names into blocks and biomes.
        final int dimensionMinY = minecraft.level.getMinY();
        final int dimensionMaxY = minecraft.level.getMaxY();
        final HolderGetter<Block> blockHolderGetter = minecraft.level.holderLookup(Registries.BLOCK);
        final HolderGetter<Biome> biomeHolderGetter = minecraft.level.holderLookup(Registries.BIOME);
        final ClientLevel clientLevel = minecraft.level;

        // Keep map data for chunks the client currently has loaded: their live
        // data stays authoritative. Everything else is cleared and rebuilt
        // from the region files.
        Map<ChunkPos, MapManager.ChunkMap> loadedSnapshot = new HashMap<>();
        // A chunk counts as loaded when the client chunk source has it; those entries are copied
        // before clearMapData so they survive the clear, are put back first in the async task, and
        // are then skipped by the walk.
        for (Map.Entry<ChunkPos, MapManager.ChunkMap> entry : MapManager.getInstance().getChunkMaps().entrySet()) {
            if (clientLevel.getChunkSource().hasChunk(entry.getKey().x(), entry.getKey().z())) {
                loadedSnapshot.put(entry.getKey(), entry.getValue());
            }
        }
        MapManager.getInstance().clearMapData();
        ChunkTextureManager.getInstance().clear();

        // Between the clear above and the putAll inside this task, the map holds no entries at
        // all, the loaded ones included.
        return CompletableFuture.runAsync(() -> {
            // Re-add the loaded chunks kept above.
            MapManager.getInstance().getChunkMaps().putAll(loadedSnapshot);
            try (Stream<Path> paths = Files.walk(regionDir.toPath())) {
                AtomicInteger processedChunks = new AtomicInteger(0);
                paths.filter(Files::isRegularFile)
                     .filter(path -> path.getFileName().toString().endsWith(".mca"))
                     .sorted()
                     .forEach(regionFilePath -> {
                         LOGGER.info("Scanning region file: {}", regionFilePath.getFileName());
                         try (RandomAccessFile raf = new RandomAccessFile(regionFilePath.toFile(), "r")) {
                             String regionFileName = regionFilePath.getFileName().toString();
                             // Region files are named like r.-1.2.mca, so splitting on dots gives
                             // the region coordinates in parts 1 and 2, here -1 and 2. A name
                             // whose parts aren't integers throws NumberFormatException, which the
                             // IOException catch below does not take, so it ends the whole walk
                             // and fails the future seen in whenComplete.
                             String[] parts = regionFileName.split("\\.");
                             int regionX = Integer.parseInt(parts[1]);
                             int regionZ = Integer.parseInt(parts[2]);

                             for (int chunkZ = 0; chunkZ < 32; chunkZ++) {
                                 for (int chunkX = 0; chunkX < 32; chunkX++) {
                                     // The header holds 1024 four-byte location entries in
                                     // x-fastest order, so chunk (3, 1) reads its entry at byte 4
                                     // * (3 + 32) = 140.
                                     int index = chunkX + chunkZ * 32;
                                     raf.seek(4 * index);

                                     int locationData = raf.readInt();
                                     // The top three bytes give the start in 4096-byte sectors and
                                     // the low byte the sector count; an entry of 0x00000201 means
                                     // sector 2, byte 8192, one sector long.
                                     int offset = (locationData >> 8) & 0xFFFFFF;
                                     int sectorCount = locationData & 0xFF;

                                     if (offset == 0 || sectorCount == 0) {
                                         continue; // Chunk not generated
                                     }

                                     // Chunks kept from the live snapshot are counted as processed
                                     // without being read from disk, so the logged total mixes
                                     // both kinds.
                                     if (loadedSnapshot.containsKey(new ChunkPos(regionX * 32 + chunkX, regionZ * 32 + chunkZ))) {
                                         processedChunks.incrementAndGet();
                                         continue; // Loaded chunk: kept live snapshot above
                                     }

                                     long offsetBytes = offset * 4096L;

                                     try {
                                         raf.seek(offsetBytes);
                                         // Each chunk record begins with a four-byte length that
                                         // includes the one compression byte, hence the
                                         // chunkDataSize - 1 payload buffers below. Compression
                                         // types other than 2 and 1 fall through without parsing
                                         // or counting.
                                         int chunkDataSize = raf.readInt();
                                         byte compressionType = raf.readByte();

                                         if (compressionType == 2) { // ZLIB compression
                                             byte[] compressedData = new byte[chunkDataSize - 1];
                                             raf.readFully(compressedData);

                                             try (DataInputStream dis = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(compressedData)))) {
                                                 CompoundTag nbt = NbtIo.read(dis, NbtAccounter.create(Long.MAX_VALUE));
                                                 if (nbt != null) {
                                                     parseChunkNbt(nbt, regionX * 32 + chunkX, regionZ * 32 + chunkZ, minecraft, clientLevel, dimensionMinY, dimensionMaxY, blockHolderGetter, biomeHolderGetter);
                                                     processedChunks.incrementAndGet();
                                                 }
                                             }
                                         } else if (compressionType == 1) { // GZIP compression
                                            byte[] compressedData = new byte[chunkDataSize - 1];
                                            raf.readFully(compressedData);

                                            try (DataInputStream dis = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(compressedData)))) {
                                                CompoundTag nbt = NbtIo.read(dis, NbtAccounter.create(Long.MAX_VALUE));
                                                if (nbt != null) {
                                                    parseChunkNbt(nbt, regionX * 32 + chunkX, regionZ * 32 + chunkZ, minecraft, clientLevel, dimensionMinY, dimensionMaxY, blockHolderGetter, biomeHolderGetter);
                                                    processedChunks.incrementAndGet();
                                                }
                                            }
                                         }
                                     } catch (Exception e) {
                                         // Per-chunk failures, including decompression and NBT
                                         // errors, are only logged; the loops go on with the next
                                         // chunk of the same file.
                                         LOGGER.error("Error parsing chunk at ({}, {}) in region {}: {}", chunkX, chunkZ, regionFilePath.getFileName(), e.getMessage());
                                     }
                                 }
                             }
                             // Yield the thread between region files.
                             Thread.sleep(100);
                         } catch (IOException | InterruptedException e) {
                             // An unreadable file or an interrupted sleep skips only that file;
                             // forEach goes on with the next one.
                             LOGGER.error("Error reading region file {}: {}", regionFilePath.getFileName(), e.getMessage());
                         }
                     });
                LOGGER.info("Region file scan finished. Processed {} chunks.", processedChunks.get());
            } catch (IOException e) {
                LOGGER.error("Error walking region directory: {}", e.getMessage());
                // Chat is changed on the client thread, and only while the player is still there.
                minecraft.execute(() -> {
                    if (minecraft.player != null) minecraft.player.sendSystemMessage(Component.literal("§cError during region file scan: " + e.getMessage()));
                });
            }
        }, SCAN_EXECUTOR).whenComplete((aVoid, throwable) -> {
            // Chat messages and stopFullScan are run on the client thread. The player may have
            // left the world while the scan ran; then no chat line is sent.
            minecraft.execute(() -> {
                // Runs on every completion of the async task, success or failure, so the client's
                // scan state is ended either way.
                SimplyWorldmapClient.getInstance().stopFullScan(minecraft);
                if (throwable != null) {
                    LOGGER.error("Region file scan failed: {}", throwable.getMessage());
                    if (minecraft.player != null) minecraft.player.sendSystemMessage(Component.literal("§cRegion file scan failed: " + throwable.getMessage()));
                } else if (minecraft.player != null) {
                    minecraft.player.sendSystemMessage(Component.literal("§aRegion file scan completed. Map updated."));
                }
            });
        });
    }

    /**
     * Colours one chunk: for each of its 256 columns it takes the surface height from the
     * heightmap, finds the block and biome at that height in the saved sections, and stores the
     * colour and Y in the chunk's map. Chunks without sections or with too short a heightmap are
     * left untouched.
     */
    private static void parseChunkNbt(CompoundTag nbt, int chunkX, int chunkZ, Minecraft minecraft, ClientLevel clientLevel, int dimensionMinY, int dimensionMaxY, HolderGetter<Block> blockHolderGetter, HolderGetter<Biome> biomeHolderGetter) {
        if (!nbt.contains("sections")) {
            return;
        }

        ListTag sections = nbt.getList("sections").orElse(new ListTag());
        CompoundTag heightmapsTag = nbt.getCompound("Heightmaps").orElse(new CompoundTag());

        // WORLD_SURFACE is preferred; MOTION_BLOCKING and then OCEAN_FLOOR are tried only when the
        // earlier one is absent.
        long[] longHeightmapData = heightmapsTag.getLongArray("WORLD_SURFACE")
            .or(() -> heightmapsTag.getLongArray("MOTION_BLOCKING"))
            .or(() -> heightmapsTag.getLongArray("OCEAN_FLOOR"))
            .orElse(new long[0]);

        // 256 entries of 9 bits fill exactly 2304 bits, which is 36 longs when entries may cross
        // long boundaries, so a shorter array cannot hold a full heightmap.
        if (longHeightmapData.length < 36) {
            return;
        }

        int[] heightmap = unpackBitPacked(longHeightmapData, 9, 256);

        ChunkPos cp = new ChunkPos(chunkX, chunkZ);
        MapManager.ChunkMap chunkMap = MapManager.getInstance().getChunkMaps().computeIfAbsent(cp, k -> new MapManager.ChunkMap());

        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int heightValue = heightmap[z * 16 + x];
                // Heightmap values count from the world bottom and point one above the top block:
                // with minY -64, a value of 128 gives surface y = 63. A value of 0 lands below
                // minY and the column is skipped.
                int surfaceBlockY = heightValue + dimensionMinY - 1;

                if (surfaceBlockY < dimensionMinY || surfaceBlockY >= dimensionMaxY) {
                    continue;
                }

                BlockState blockState = getBlockStateAt(sections, x, surfaceBlockY, z, blockHolderGetter);

                int worldX = cp.x() * 16 + x;
                int worldZ = cp.z() * 16 + z;

                Biome biome = getBiomeAt(sections, x, surfaceBlockY, z, biomeHolderGetter);
                // When the saved biome resolves, tints come from it; otherwise the client level
                // supplies them.
                BlockAndTintGetter biomeColorDataProvider = biome != null ? new BiomeTintGetter(clientLevel, biome) : clientLevel;

                int color = ColorUtils.getBlockColor(minecraft, blockState, biomeColorDataProvider, new BlockPos(worldX, surfaceBlockY, worldZ));

                chunkMap.setBlockQuiet(worldX, worldZ, color, surfaceBlockY);
            }
        }
        // Mark the re-written map textures dirty once, not once per column.
        chunkMap.triggerUpdate();

        // Mark neighbors dirty so their shade borders pick up this chunk's new heights.
        MapManager mm = MapManager.getInstance();
        // Only neighbours already in the map are flagged; computeIfPresent creates no entries for
        // absent ones.
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dz == 0) continue;
                mm.getChunkMaps().computeIfPresent(new ChunkPos(chunkX + dx, chunkZ + dz), (k, v) -> {
                    v.modified = true;
                    return v;
                });
            }
        }
    }

    /**
     * Finds the block at (x, y, z) by scanning the section list for the one whose Y equals y >> 4.
     * A missing section, missing block_states or empty palette gives air, and a palette without a
     * data array yields its first entry.
     */
    private static BlockState getBlockStateAt(ListTag sectionsList, int x, int y, int z, HolderGetter<Block> blockHolderGetter) {
        int targetSectionY = y >> 4;
        for (int i = 0; i < sectionsList.size(); i++) {
            CompoundTag section = sectionsList.getCompound(i).orElse(new CompoundTag());
            // Y may be stored as an int or a byte; a section with neither gets -128 and matches
            // only target section -128.
            int sectionY = section.getInt("Y").or(() -> section.getByte("Y").map(Byte::intValue)).orElse(-128);

            if (sectionY == targetSectionY) {
                if (!section.contains("block_states")) {
                    return Blocks.AIR.defaultBlockState();
                }
                CompoundTag blockStates = section.getCompound("block_states").orElse(new CompoundTag());
                ListTag palette = blockStates.getList("palette").orElse(new ListTag());
                if (palette.isEmpty()) {
                    return Blocks.AIR.defaultBlockState();
                }

                if (!blockStates.contains("data")) {
                    return NbtUtils.readBlockState(blockHolderGetter, palette.getCompound(0).orElse(new CompoundTag()));
                }

                long[] data = blockStates.getLongArray("data").orElse(new long[0]);
                // Block data uses at least 4 bits per entry, else enough bits for palette.size() -
                // 1: a 17-entry palette needs 32 - numberOfLeadingZeros(16) = 5 bits, while a
                // 2-entry palette still uses 4.
                int bitsPerEntry = Math.max(4, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
                // The section index orders y, then z, then x, 4 bits each: block (x 3, y 18, z 5)
                // gives (2 << 8) | (5 << 4) | 3 = 512 + 80 + 3 = 595.
                int index = ((y & 15) << 8) | (z << 4) | x;
                int paletteIndex = getPaletteIdx(data, bitsPerEntry, index);

                // An out-of-range index does not return here; the loop goes on and ends in air
                // unless another section has the same Y.
                if (paletteIndex >= 0 && paletteIndex < palette.size()) {
                    return NbtUtils.readBlockState(blockHolderGetter, palette.getCompound(paletteIndex).orElse(new CompoundTag()));
                }
            }
        }
        return Blocks.AIR.defaultBlockState();
    }

    /**
     * Resolves the biome at the surface height from the same section list. It returns null when
     * the section, biome palette, name or registry entry is missing or cannot be parsed, which
     * makes the caller use the client level for tints.
     */
    private static Biome getBiomeAt(ListTag sectionsList, int x, int y, int z, HolderGetter<Biome> biomeHolderGetter) {
        int targetSectionY = y >> 4;
        for (int i = 0; i < sectionsList.size(); i++) {
            CompoundTag section = sectionsList.getCompound(i).orElse(new CompoundTag());
            int sectionY = section.getInt("Y").or(() -> section.getByte("Y").map(Byte::intValue)).orElse(-128);

            if (sectionY == targetSectionY) {
                if (!section.contains("biomes")) {
                    return null;
                }
                CompoundTag biomes = section.getCompound("biomes").orElse(new CompoundTag());
                ListTag palette = biomes.getList("palette").orElse(new ListTag());
                if (palette.isEmpty()) {
                    return null;
                }

                int paletteIndex = 0;
                if (palette.size() > 1 && biomes.contains("data")) {
                    long[] data = biomes.getLongArray("data").orElse(new long[0]);
                    int bitsPerEntry = Math.max(1, 32 - Integer.numberOfLeadingZeros(palette.size() - 1));
                    // Biomes are stored per 4x4x4 cell, 64 per section, ordered y, z, x with 2
                    // bits each: block (x 9, y 18, z 5) falls in cell (2, 0, 1), giving index (0
                    // << 4) | (1 << 2) | 2 = 6.
                    int index = (((y & 15) >> 2) << 4) | (((z & 15) >> 2) << 2) | ((x & 15) >> 2);
                    paletteIndex = getPaletteIdx(data, bitsPerEntry, index);
                }

                // Any index outside the palette falls back to its first entry.
                if (paletteIndex < 0 || paletteIndex >= palette.size()) {
                    paletteIndex = 0;
                }

                String biomeString = palette.getString(paletteIndex).orElse(null);
                if (biomeString == null) {
                    return null;
                }

                try {
                    ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, Identifier.parse(biomeString));
                    return biomeHolderGetter.get(key).map(Holder.Reference::value).orElse(null);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Unpacks entryCount values of bitsPerEntry bits from longs, lowest bits first. The layout is
     * chosen by array length. With at least ceil(entryCount / entriesPerLong) longs, entries never
     * cross a long and the spare high bits are padding. With fewer, entries run across long
     * boundaries. For 256 nine-bit values that is 37 padded longs versus 36 packed ones. Empty
     * data yields all zeros.
     */
    private static int[] unpackBitPacked(long[] data, int bitsPerEntry, int entryCount) {
        int[] result = new int[entryCount];
        if (data.length == 0) {
            return result;
        }

        int entriesPerLong = 64 / bitsPerEntry;
        boolean verticalPadding = data.length >= Math.ceil((double) entryCount / entriesPerLong);
        long mask = (1L << bitsPerEntry) - 1L;

        for (int i = 0; i < entryCount; i++) {
            if (verticalPadding) {
                int intIndex = i / entriesPerLong;
                int bitOffset = (i % entriesPerLong) * bitsPerEntry;
                if (intIndex < data.length) {
                    result[i] = (int) ((data[intIndex] >>> bitOffset) & mask);
                }
            } else {
                long bit = (long) i * bitsPerEntry;
                int startInt = (int) (bit >> 6);
                int startOffset = (int) (bit & 63L);
                int endInt = (int) ((bit + bitsPerEntry - 1L) >> 6);

                if (startInt < data.length) {
                    if (startInt == endInt) {
                        result[i] = (int) ((data[startInt] >>> startOffset) & mask);
                    } else if (endInt < data.length) {
                        // An entry split across two longs is rebuilt from both: entry 7 at 9 bits
                        // starts at bit 63, so one bit comes from long 0 and eight from long 1,
                        // shifted left by 64 - 63 = 1 to sit above it.
                        result[i] = (int) (((data[startInt] >>> startOffset) | (data[endInt] << (64 - startOffset))) & mask);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads one entry in the padded layout, where no entry crosses a long: at 4 bits there are 16
     * entries per long, so index 595 is in long 37 at bit offset 3 * 4 = 12. An index past the
     * array returns 0, the first palette entry.
     */
    private static int getPaletteIdx(long[] data, int bitsPerEntry, int index) {
        int entriesPerLong = 64 / bitsPerEntry;
        int intIndex = index / entriesPerLong;
        int bitOffset = (index % entriesPerLong) * bitsPerEntry;

        if (intIndex >= 0 && intIndex < data.length) {
            return (int) ((data[intIndex] >>> bitOffset) & ((1L << bitsPerEntry) - 1L));
        }
        return 0;
    }
}

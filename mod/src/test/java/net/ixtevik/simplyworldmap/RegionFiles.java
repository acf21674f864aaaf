package net.ixtevik.simplyworldmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

/** Writes small region files with adventure-nbt's writer. */
final class RegionFiles {
    /** One stored chunk at its place in the region; compression 1 is gzip, 2 zlib, others unknown. */
    record Stored(int localX, int localZ, int compression, CompoundBinaryTag nbt) {}

    private RegionFiles() {}

    /** A chunk whose every column has block on top at y, in biome, on a WORLD_SURFACE heightmap. */
    static CompoundBinaryTag chunk(String block, int y, String biome) {
        int[] states = new int[4096];
        Arrays.fill(states, (y & 15) << 8, ((y & 15) << 8) + 256, 1);
        CompoundBinaryTag section = CompoundBinaryTag.builder()
                .putByte("Y", (byte) (y >> 4))
                .put("block_states", CompoundBinaryTag.builder()
                        .put("palette", ListBinaryTag.from(List.of(name("minecraft:air"), name(block))))
                        .putLongArray("data", pack(states, 4)).build())
                .put("biomes", CompoundBinaryTag.builder()
                        .put("palette", ListBinaryTag.from(List.of(StringBinaryTag.stringBinaryTag(biome)))).build())
                .build();
        // Heights count from the world's bottom, -64, and are one above the top block.
        int[] heights = new int[256];
        Arrays.fill(heights, y + 1 + 64);
        return CompoundBinaryTag.builder()
                .put("sections", ListBinaryTag.from(List.of(section)))
                .put("Heightmaps", CompoundBinaryTag.builder().putLongArray("WORLD_SURFACE", pack(heights, 9)).build())
                .build();
    }

    private static CompoundBinaryTag name(String block) {
        return CompoundBinaryTag.builder().putString("Name", block).build();
    }

    /** Packs the values 64 / bits to a long, none crossing into the next. */
    private static long[] pack(int[] values, int bits) {
        int perLong = 64 / bits;
        long[] data = new long[(values.length + perLong - 1) / perLong];
        for (int i = 0; i < values.length; i++) data[i / perLong] |= (long) values[i] << (i % perLong * bits);
        return data;
    }

    /** The header's 1024 locations (start sector and count), blank timestamps, then each chunk. */
    static void write(Path file, Stored... chunks) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(8192);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int sector = 2;
        for (Stored chunk : chunks) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            OutputStream compressed = chunk.compression() == 1 ? new GZIPOutputStream(raw) : new DeflaterOutputStream(raw);
            try (DataOutputStream out = new DataOutputStream(compressed)) {
                BinaryTagIO.writer().write(chunk.nbt(), (DataOutput) out);
            }
            byte[] payload = raw.toByteArray();
            int sectors = (payload.length + 5 + 4095) / 4096;
            body.write(ByteBuffer.allocate(sectors * 4096).putInt(payload.length + 1).put((byte) chunk.compression()).put(payload).array());
            header.putInt(4 * (chunk.localX() + chunk.localZ() * 32), sector << 8 | sectors);
            sector += sectors;
        }
        Files.createDirectories(file.getParent());
        Files.write(file, header.array());
        Files.write(file, body.toByteArray(), java.nio.file.StandardOpenOption.APPEND);
    }
}

/*
 * Drives Reload from Regions end to end. Region files written by RegionFiles are placed under a
 * singleplayer world directory, the player joins through an IntegratedServer, and the map's menu
 * is clicked. The test ticks until the scan finishes, then compares sampled colours and heights
 * with the stored chunks. It also checks that Escape ends a running scan, that a world with no
 * region folder gives a chat error, and that a multiplayer session reads nothing and leaves the
 * map as it was.
 */
package net.ixtevik.simplyworldmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.ixtevik.simplyworldmap.RegionFiles.Stored;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class RegionScanTest extends TestHost {
    private final MapManager map = MapManager.getInstance();
    private final SimplyWorldmapClient client = SimplyWorldmapClient.getInstance();

    /** Opens the map, then its top-left menu, and picks Reload from Regions. */
    private static void reloadFromRegions() {
        MC.gui.setScreen(new MapScreen());
        // The first click opens the map's top-left menu; the second picks Reload from Regions in
        // it.
        click(15, 15, 0);
        click(45, 20, 0);
    }

    private LocalPlayer joinSingleplayer(Path worldDir, ClientLevel level) {
        // Stands at block 8, 64, 8, inside chunk (0, 0).
        LocalPlayer player = new LocalPlayer(8, 64, 8, 0f, 0f);
        // An IntegratedServer with no ServerData makes this a singleplayer session; the scan looks
        // for regions in the server's world directory.
        MC.joinWorld(level, player, new IntegratedServer("regions " + System.nanoTime(), worldDir), null);
        return player;
    }

    @Test
    void reloadRebuildsTheMapFromRegionFiles() throws Exception {
        Path worldDir = tempDir("world");
        Path regionDir = worldDir.resolve("dimensions/minecraft/overworld/region");
        // Five chunks along local z 0: chunks 0, 1 and 4 use zlib (2), chunk 2 uses gzip (1), and
        // chunk 3 uses compression 3, which is unknown.
        RegionFiles.write(regionDir.resolve("r.0.0.mca"),
                new Stored(0, 0, 2, RegionFiles.chunk("minecraft:sand", 60, "minecraft:plains")),
                new Stored(1, 0, 2, RegionFiles.chunk("minecraft:grass_block", 70, "minecraft:desert")),
                new Stored(2, 0, 1, RegionFiles.chunk("minecraft:snow", 80, "minecraft:plains")),
                new Stored(3, 0, 3, RegionFiles.chunk("minecraft:stone", 65, "minecraft:plains")),
                new Stored(4, 0, 2, RegionFiles.chunk("minecraft:water", 62, "minecraft:desert")));
        // Local x 31 of region -1 is chunk -1 * 32 + 31 = -1.
        RegionFiles.write(regionDir.resolve("r.-1.0.mca"),
                new Stored(31, 0, 2, RegionFiles.chunk("minecraft:oak_leaves", 90, "minecraft:desert")));

        // Chunk (0, 0) is loaded and scanned live; no new pass starts while the scan runs.
        ClientLevel level = new ClientLevel();
        // After the reload, chunk (0, 0) is expected to show this live grass at height 65, not the
        // sand at 60 that the file stores.
        fill(level, 0, 0, 15, 15, 64, Blocks.GRASS_BLOCK);
        LocalPlayer player = joinSingleplayer(worldDir, level);
        tickUntil(() -> map.getChunkMaps().containsKey(new ChunkPos(0, 0)));
        // Puts the next periodic pass a minute away, past the end of the test.
        ModConfig.get().rescanIntervalMs = 60000;

        reloadFromRegions();
        assertTrue(client.isFullScanActive());
        RecordingGraphics graphics = new RecordingGraphics();
        // Recording graphics lets the test read the on-screen text while the scan is running.
        screen().extractRenderState(graphics, 0, 0, 0f);
        assertTrue(graphics.texts.contains("Reloading all chunks, this could take a while..."));
        tickUntil(() -> !client.isFullScanActive());
        // Exactly one message, and it arrives only once the scan has ended.
        assertEquals(List.of("§aRegion file scan completed. Map updated."), player.chat);

        // Every column of a stored chunk is the same, so one sample per chunk is enough; grass in
        // desert and water match the tints a live scan gives.
        assertEquals(List.of(0xFF91BD59, 65), column(0, 0));
        assertEquals(List.of(0xFFBFB755, 70), column(1, 0));
        assertEquals(List.of(0xFFFFFFFF, 80), column(2, 0));
        assertEquals(List.of(0xFF3F76E4, 62), column(4, 0));
        assertEquals(List.of(0xFFAEA42A, 90), column(-1, 0));
        // The chunk in an unknown compression is skipped.
        assertFalse(map.getChunkMaps().containsKey(new ChunkPos(3, 0)));

        // Closing the map with Escape ends a running scan.
        reloadFromRegions();
        assertTrue(client.isFullScanActive());
        MC.pressKey(41);
        // Closing the map leaves no screen open.
        assertNull(screen());
        assertFalse(client.isFullScanActive());
        // The cancelled scan still posts a second chat message; its text is not checked.
        tickUntil(() -> player.chat.size() == 2);
    }

    private List<Integer> column(int chunkX, int chunkZ) {
        MapManager.ChunkMap chunk = map.getChunkMaps().get(new ChunkPos(chunkX, chunkZ));
        return List.of(chunk.colorAt(5, 9), chunk.heightAt(5, 9));
    }

    @Test
    void missingRegionFolderGivesAnError() {
        LocalPlayer player = joinSingleplayer(tempDir("world"), new ClientLevel());
        reloadFromRegions();
        // A missing folder is reported at once, naming the dimension, and no scan starts.
        assertEquals(List.of("§cError: Region directory not found for current dimension (minecraft:overworld)."), player.chat);
        assertFalse(client.isFullScanActive());
    }

    @Test
    void multiplayerReadsNothing() throws Exception {
        LocalPlayer player = new LocalPlayer(8, 64, 8, 0f, 0f);
        // ServerData with no IntegratedServer makes this a multiplayer session.
        MC.joinWorld(new ClientLevel(), player, null, new ServerData("localhost:25566"));
        // One chunk mapped beforehand; it is still the only one after the reload, so the map is
        // neither cleared nor refilled.
        map.setBlock(3, 3, 0xFF808080, 70);
        reloadFromRegions();
        // Five ticks give a scan the chance to act, had one started.
        for (int i = 0; i < 5; i++) MC.tick();
        assertTrue(player.chat.isEmpty());
        assertEquals(1, map.getChunkMaps().size());
        assertFalse(client.isFullScanActive());
    }
}

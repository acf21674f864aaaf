/*
 * Tests live scanning of loaded chunks. Each test fills a ClientLevel, joins it and ticks until
 * the expected chunk maps appear. They check colours and heights for blocks, water, leaves and
 * biome tints, and that the per-tick chunk limit and the rescan interval follow ModConfig. They
 * also check that each world saves and reloads its own map file without another world's chunks or
 * textures leaking in, and that M opens a non-pausing map with the player marker at its centre.
 */
package net.ixtevik.simplyworldmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ScanningTest extends TestHost {
    private final MapManager map = MapManager.getInstance();

    @Test
    void ticksMapColoursAndHeights() throws Exception {
        ClientLevel level = new ClientLevel();
        fill(level, 0, 0, 15, 15, 64, Blocks.GRASS_BLOCK);
        fill(level, 16, 0, 31, 15, 64, Blocks.GRASS_BLOCK);
        // The second chunk (x 16 to 31) becomes desert, so its grass takes a different tint.
        for (int x = 16; x < 32; x++) for (int z = 0; z < 16; z++) level.setBiome(x, z, Biome.DESERT);
        level.setBlock(new BlockPos(3, 70, 4), Blocks.SAND.defaultBlockState());
        level.setBlock(new BlockPos(5, 66, 5), Blocks.WATER.defaultBlockState());
        level.setBlock(new BlockPos(6, 66, 6), Blocks.OAK_LEAVES.defaultBlockState());
        join("colours", level, 8, 8);
        tickUntil(() -> map.getChunkMaps().size() == 2);

        MapManager.ChunkMap plains = map.getChunkMaps().get(new ChunkPos(0, 0));
        assertEquals(0xFF91BD59, plains.colorAt(0, 0));
        // Heights are one above the top block: grass at 64 gives 65, sand at 70 gives 71.
        assertEquals(65, plains.heightAt(0, 0));
        assertEquals(0xFFF7E9A3, plains.colorAt(3, 4));
        assertEquals(71, plains.heightAt(3, 4));
        // The water sits above the grass at 66 and gives the column its colour.
        assertEquals(0xFF3F76E4, plains.colorAt(5, 5));
        assertEquals(0xFF77AB2F, plains.colorAt(6, 6));
        // The same grass block in desert reads 0xFFBFB755 instead of plains' 0xFF91BD59.
        assertEquals(0xFFBFB755, map.getChunkMaps().get(new ChunkPos(1, 0)).colorAt(0, 0));
    }

    @Test
    void chunksPerTickAndRescanFollowTheSettings() throws Exception {
        ModConfig.get().scanChunksPerTick = 2;
        ClientLevel level = new ClientLevel();
        // Render distance 2: the pass starts at chunk (-2, -2) and goes along x.
        fill(level, -32, -32, 47, -17, 64, Blocks.STONE);
        join("per-tick", level, 8, 8);
        tickUntil(() -> !map.getChunkMaps().isEmpty());
        // The first tick that maps anything maps exactly two chunks, and the next tick adds two
        // more, so the limit holds per tick.
        assertEquals(2, map.getChunkMaps().size());
        MC.tick();
        assertEquals(4, map.getChunkMaps().size());
        tickUntil(() -> map.getChunkMaps().size() == 5);

        // The rest of the square is empty: after the pass ends, a changed block waits for the next
        // pass, which starts once rescanIntervalMs has passed since this one began.
        level.setBlock(new BlockPos(-32, 80, -32), Blocks.SNOW.defaultBlockState());
        // Twelve more ticks let the pass finish the rest of the 5 by 5 square at two chunks a
        // tick.
        for (int i = 0; i < 12; i++) MC.tick();
        long waitStart = System.currentTimeMillis();
        tickUntil(() -> map.getChunkMaps().get(new ChunkPos(-2, -2)).colorAt(0, 0) == 0xFFFFFFFF);
        // The snow shows only after a wait, so the finished pass did not pick it up.
        assertTrue(System.currentTimeMillis() - waitStart > 200);
    }

    @Test
    void eachWorldKeepsItsOwnMapFile() throws Exception {
        ClientLevel first = new ClientLevel();
        // 48 by 48 blocks is a 3 by 3 square of chunks: nine chunk maps.
        fill(first, 0, 0, 47, 47, 64, Blocks.SAND);
        // The world name, with its space replaced by an underscore, names the file
        // local_First_World.dat.
        LocalPlayer firstPlayer = join("First World", first, 24, 24);
        tickUntil(() -> map.getChunkMaps().size() == 9);
        // The map is saved every 1200th player tick, and when leaving.
        File firstFile = new File(CONFIG_DIR.toFile(), "simply-worldmap/local_First_World.dat");
        assertFalse(firstFile.exists());
        // One tick takes the count to 1200, the save point.
        firstPlayer.tickCount = 1199;
        MC.tick();
        assertTrue(firstFile.isFile());
        MC.gui.setScreen(new MapScreen());
        BufferedImage firstFrame = MC.drawFrame(0, 0);
        // Block (6, 6) is sand, drawn at the map's centre offset by six pixels.
        assertEquals(0xFFF7E9A3, pixel(firstFrame, CX + 6, CY + 6));
        MC.leaveWorld();

        // Another world at the same chunk positions shows none of the first world's chunks or
        // textures.
        ClientLevel second = new ClientLevel();
        fill(second, 0, 0, 47, 47, 64, Blocks.STONE);
        LocalPlayer player = new LocalPlayer(24, 64, 24, 0f, 0f);
        // A multiplayer address; its file is named from the address with the colon replaced by an
        // underscore.
        MC.joinWorld(second, player, null, new ServerData("localhost:25565"));
        // Joining another world starts with an empty map.
        assertTrue(map.getChunkMaps().isEmpty());
        tickUntil(() -> map.getChunkMaps().size() == 9);
        MC.gui.setScreen(new MapScreen());
        // Stone's colour, not the first world's sand, so no texture carried over at the same chunk
        // position.
        assertEquals(0xFF707070, pixel(MC.drawFrame(0, 0), CX + 6, CY + 6));
        MC.leaveWorld();
        assertTrue(new File(CONFIG_DIR.toFile(), "simply-worldmap/remote_localhost_25565.dat").isFile());

        // Back in the first world, its chunks come from the file, not the second world's textures.
        join("First World", new ClientLevel(), 24, 24);
        assertEquals(9, map.getChunkMaps().size());
        assertEquals(65, map.getChunkMaps().get(new ChunkPos(1, 1)).heightAt(0, 0));
        MC.gui.setScreen(new MapScreen());
        assertEquals(0xFFF7E9A3, pixel(MC.drawFrame(0, 0), CX + 6, CY + 6));
    }

    @Test
    void mOpensTheMapCentredOnThePlayer() {
        join("keys", new ClientLevel(), 100, -40);
        MC.pressKey(GLFW.GLFW_KEY_M);
        // The key press is handled on the next tick.
        MC.tick();
        MapScreen screen = assertInstanceOf(MapScreen.class, screen());
        assertFalse(screen.isPauseScreen());
        // The player marker is drawn at the centre.
        assertEquals(0xFFFF0000, pixel(MC.drawFrame(0, 0), CX, CY));
    }
}

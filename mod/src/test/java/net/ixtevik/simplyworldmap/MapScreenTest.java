package net.ixtevik.simplyworldmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class MapScreenTest extends TestHost {
    private final MapManager map = MapManager.getInstance();
    private LocalPlayer player;

    /** Opens the map in an empty world; the map's centre is block 0, 0 at one block a pixel. */
    private void openMap() {
        if (player == null) player = join("screen " + System.nanoTime(), new ClientLevel(), 0, 0);
        MC.gui.setScreen(new MapScreen());
    }

    private void mapChunks(int cx1, int cz1, int cx2, int cz2, int color) {
        for (int x = cx1 * 16; x < cx2 * 16 + 16; x++) {
            for (int z = cz1 * 16; z < cz2 * 16 + 16; z++) map.setBlock(x, z, color, 64);
        }
    }

    private static int brightness(BufferedImage frame, int blockX, int blockZ) {
        return pixel(frame, CX + blockX, CY + blockZ) & 0xFF;
    }

    @Test
    void closeZoomDrawsShadedChunkTextures() {
        openMap();
        mapChunks(0, 0, 2, 2, 0xFF808080);
        map.setBlock(24, 24, 0xFF808080, 70);
        BufferedImage frame = MC.drawFrame(470, 260);

        // Chunk (1, 1) has all four neighbours: the raised column is lit, the one south of it in
        // its shadow, and flat ground keeps its colour.
        assertEquals(0xFF808080, pixel(frame, CX + 24, CY + 20));
        assertTrue(brightness(frame, 24, 24) > 0x80);
        assertTrue(brightness(frame, 24, 25) < 0x80);
        // Chunk (0, 0) lacks its west and north neighbours, so it waits.
        assertEquals(0xFF000000, pixel(frame, CX + 12, CY + 12));
    }

    @Test
    void uploadCapLeavesTheAverageColourUntilTheNextFrame() {
        ModConfig.get().maxChunkUploadsPerFrame = 1;
        openMap();
        for (int x = 0; x < 64; x++) {
            for (int z = 0; z < 48; z++) map.setBlock(x, z, (x & 15) < 8 ? 0xFFFF0000 : 0xFF0000FF, 64);
        }
        // Chunks (1, 1) and (2, 1) have their neighbours; only one texture is built this frame.
        BufferedImage first = MC.drawFrame(470, 260);
        assertEquals(List.of(0xFFFF0000, 0xFF7F007F), List.of(pixel(first, CX + 18, CY + 20), pixel(first, CX + 34, CY + 20)));
        BufferedImage second = MC.drawFrame(470, 260);
        assertEquals(List.of(0xFFFF0000, 0xFFFF0000), List.of(pixel(second, CX + 18, CY + 20), pixel(second, CX + 34, CY + 20)));
    }

    @Test
    void farZoomDrawsRegionTextures() {
        openMap();
        mapChunks(0, 0, 3, 0, 0xFF00AA00);
        // Three steps out: 1.728 blocks a pixel, a chunk under 10 pixels wide.
        for (int i = 0; i < 3; i++) screen().mouseScrolled(CX, CY, 0, -1);
        Identifier region = Identifier.fromNamespaceAndPath("simply-worldmap", "region_0_0");

        BufferedImage frame = MC.drawFrame(470, 260);
        // Chunk (3, 0) is mapped, chunk (0, 3) is not.
        assertEquals(0xFF00AA00, pixel(frame, 272, 140));
        assertEquals(0xFF000000, pixel(frame, 245, 168));
        assertEquals(512, MC.getTextureManager().getTexture(region).getPixels().getWidth());
        Object built = MC.getTextureManager().getTexture(region);
        MC.drawFrame(470, 260);
        assertSame(built, MC.getTextureManager().getTexture(region));

        // A changed chunk rebuilds the region.
        mapChunks(1, 0, 1, 0, 0xFFFFFFFF);
        assertEquals(0xFFFFFFFF, pixel(MC.drawFrame(470, 260), 254, 140));

        // Far out a chunk gets one pixel.
        for (int i = 0; i < 30; i++) screen().mouseScrolled(CX, CY, 0, -1);
        MC.drawFrame(470, 260);
        assertEquals(32, MC.getTextureManager().getTexture(region).getPixels().getWidth());
    }

    @Test
    void overlaysShowTheGridsCursorAndZoom() {
        openMap();
        mapChunks(0, 0, 2, 2, 0xFF000080);
        ModConfig.get().showChunkGrid = true;
        RecordingGraphics graphics = new RecordingGraphics();
        screen().extractRenderState(graphics, CX + 20, CY + 30, 0f);
        assertEquals(List.of("Cursor: 20, 30", "Zoom: 1.00x", "Simply Worldmap"), graphics.texts);

        // The chunk grid and the outline of the hovered chunk (1, 1) lighten the terrain.
        BufferedImage frame = MC.drawFrame(CX + 20, CY + 30);
        assertEquals(0xFF000080, pixel(frame, CX + 20, CY + 20));
        assertTrue(pixel(frame, CX + 32, CY + 20) != 0xFF000080);
        assertTrue(pixel(frame, CX + 31, CY + 20) != 0xFF000080);
    }

    /** Right-clicks at x, y and picks Teleport; returns the command sent. */
    private String teleportFrom(int x, int y) {
        click(x, y, 1);
        click(x + 5, y + 25, 0);
        List<String> sent = player.connection.sentCommands;
        return sent.get(sent.size() - 1);
    }

    @Test
    void dragPansAndScrollZoomsWithinBounds() {
        openMap();
        MouseButtonEvent left = new MouseButtonEvent(CX, CY, new MouseButtonInfo(0, 0));
        screen().mouseDragged(left, 10, 0);
        assertEquals("tp -10.0 101 0.0", teleportFrom(CX, CY));

        // With the context menu open, a drag does not pan.
        openMap();
        click(CX, CY, 1);
        screen().mouseDragged(left, 10, 0);
        click(5, 200, 0);
        assertEquals("tp 0.0 101 0.0", teleportFrom(CX, CY));

        openMap();
        for (int i = 0; i < 100; i++) screen().mouseScrolled(CX, CY, 0, 1);
        assertEquals("tp 5.0 101 0.0", teleportFrom(CX + 100, CY));
        openMap();
        for (int i = 0; i < 100; i++) screen().mouseScrolled(CX, CY, 0, -1);
        assertEquals("tp 40000.0 101 0.0", teleportFrom(CX + 100, CY));
    }

    @Test
    void teleportGoesAboveTheMappedSurface() {
        openMap();
        map.setBlock(5, -7, 0xFF808080, 70);
        assertEquals("tp 5.0 71 -7.0", teleportFrom(CX + 5, CY - 7));
        assertNull(screen());
        openMap();
        assertEquals("tp -30.0 101 12.0", teleportFrom(CX - 30, CY + 12));
    }
}

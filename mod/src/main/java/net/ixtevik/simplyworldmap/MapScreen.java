/*
 * Shows the mapped chunks as a pannable, zoomable map and turns clicks into teleports, waypoints,
 * a region reload or the settings screen. The view is a world centre (offsetX, offsetZ) plus a
 * zoom in blocks per screen pixel. Every screen-to-world conversion uses world = offset + (screen
 * - centre) * zoom, and waypoint placement uses its inverse, so the two must change together. Each
 * frame draws in world coordinates under a pose that maps them to the screen. It uses
 * ChunkTextureManager's per-chunk textures when a chunk spans at least 10 pixels and
 * RegionTextureManager's 512-block textures otherwise, then draws waypoints and menus in screen
 * pixels. A right click opens a context menu that stays open through selectedChunk and menuX/menuY
 * until a left click uses or dismisses it.
 */
package net.ixtevik.simplyworldmap;

import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;

public class MapScreen extends Screen {

    /**
     * The world X and Z shown at the centre of the screen; init sets them to the player's position
     * when a player exists.
     */
    private double offsetX, offsetZ;
    /**
     * World blocks per screen pixel, so a larger value zooms out; mouseScrolled keeps it within
     * 0.05 to 400.
     */
    private float zoom = 1.0f;
    /**
     * Non-null while the right-click context menu is open; it also blocks dragging and draws a
     * white outline around that chunk.
     */
    private ChunkPos selectedChunk = null;
    /**
     * The exact world point that was right-clicked, used for the menu's coordinate text, the
     * teleport target and a new waypoint's position.
     */
    private double selectedWorldX, selectedWorldZ;
    /**
     * Screen position of the context menu's top-left corner, which is the pixel that was
     * right-clicked.
     */
    private double menuX, menuY;
    private boolean showOverlayMenu = false;

    private static final Identifier MENU_BUTTON_TEXTURE = Identifier.fromNamespaceAndPath(SimplyWorldmap.MOD_ID, "textures/gui/sprite-0001.png");
    /**
     * The overlay menu starts at MENU_BUTTON_SIZE + GAP * 3 = 35 pixels from the left, to the
     * right of the 20-pixel button drawn at 10 to 30.
     */
    private static final int MENU_BUTTON_SIZE = 20;
    private static final int GAP = 5;

    public MapScreen() {
        super(Component.literal("World Map"));
    }

    @Override
    protected void init() {
        if (this.minecraft != null && this.minecraft.player != null) {
            offsetX = this.minecraft.player.getX();
            offsetZ = this.minecraft.player.getZ();
        }
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            // A full scan started by triggerFullMapReload is stopped when the map closes.
            SimplyWorldmapClient.getInstance().stopFullScan(this.minecraft);
        }
        super.onClose();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mouseX = (int) event.x();
        int mouseY = (int) event.y();

        // While the overlay menu is open it takes every click. Its two rows are hit-tested with
        // the geometry the render method draws: x 40 to 160, reload at y 15 to 35 and settings at
        // y 40 to 60. Any other click just closes the menu.
        if (showOverlayMenu) {
            int menuX = MENU_BUTTON_SIZE + GAP * 3;
            int menuY = 10;
            int menuWidth = 130;
            int itemHeight = 20;
            int reloadY = menuY + 5;

            if (mouseX >= menuX + 5 && mouseX <= menuX + 5 + menuWidth - 10 &&
                    mouseY >= reloadY && mouseY <= reloadY + itemHeight) {
                triggerFullMapReload();
                showOverlayMenu = false;
                return true;
            }

            int settingsY = reloadY + itemHeight + 5;
            if (mouseX >= menuX + 5 && mouseX <= menuX + 5 + menuWidth - 10 &&
                    mouseY >= settingsY && mouseY <= settingsY + itemHeight) {
                this.minecraft.gui.setScreen(new SettingsScreen(this));
                return true;
            }

            showOverlayMenu = false;
            return true;
        }

        // The menu button's hit box matches the 20x20 texture blitted at 10, 10.
        if (mouseX >= 10 && mouseX <= 30 && mouseY >= 10 && mouseY <= 30) {
            showOverlayMenu = !showOverlayMenu;
            return true;
        }

        // A right click on a waypoint opens it for editing; anywhere else it opens the context
        // menu for the clicked world point.
        if (event.buttonInfo().button() == 1) {
            MapManager.Waypoint hitWp = waypointAt(mouseX, mouseY);
            if (hitWp != null) {
                this.minecraft.gui.setScreen(new WaypointEditScreen(this, hitWp, false));
                return true;
            }

            int centerX = width / 2;
            int centerY = height / 2;
            // Take a 480x270 screen (centre 240, 135), zoom 0.5 and offset 8.5, 8.5. A click at
            // 300, 100 gives world 38.5, -9.0 and chunk 2, -1. Math.floor rather than a cast keeps
            // negative points in the right chunk, since -9 / 16 = -0.5625 must become -1.
            this.selectedWorldX = offsetX + (mouseX - centerX) * zoom;
            this.selectedWorldZ = offsetZ + (mouseY - centerY) * zoom;
            this.selectedChunk = new ChunkPos((int) Math.floor(this.selectedWorldX / 16), (int) Math.floor(this.selectedWorldZ / 16));
            this.menuX = mouseX;
            this.menuY = mouseY;
            return true;
        }

        // A left click with the context menu open either hits one of its rows or closes the menu;
        // after closing, the click still goes on to super.
        if (event.buttonInfo().button() == 0) {
            if (this.selectedChunk != null) {
                String coordText = String.format(Locale.US, "Pos: %.0f, %.0f", this.selectedWorldX, this.selectedWorldZ);
                // This width must be computed exactly as when drawing, or the clickable rows and
                // the drawn rows would differ.
                int menuWidth = Math.max(100, Math.max(this.font.width(coordText) + 15, this.font.width("Create Waypoint") + 15));

                if (mouseX >= this.menuX && mouseX <= this.menuX + menuWidth &&
                        mouseY >= this.menuY + 20 && mouseY <= this.menuY + 40) {
                    teleportToPoint(this.selectedWorldX, this.selectedWorldZ, this.selectedChunk);
                    this.selectedChunk = null;
                    return true;
                }

                if (mouseX >= this.menuX && mouseX <= this.menuX + menuWidth &&
                        mouseY >= this.menuY + 43 && mouseY <= this.menuY + 63) {
                    String name = String.format(Locale.US, "WP %.0f,%.0f", this.selectedWorldX, this.selectedWorldZ);
                    MapManager.ChunkMap chunkMap = MapManager.getInstance()
                            .getChunkMaps().get(this.selectedChunk);
                    int blockX = (int) Math.floor(this.selectedWorldX);
                    int blockZ = (int) Math.floor(this.selectedWorldZ);
                    // blockX & 0xF gives the column inside the chunk for negative coordinates too:
                    // -9 & 15 = 7, and chunk -1 starts at -16. An unmapped chunk falls back to
                    // height 64.
                    double waypointY = chunkMap != null
                            ? chunkMap.heightAt(blockX & 0xF, blockZ & 0xF)
                            : 64.0;
                    MapManager.Waypoint nw =
                            new MapManager.Waypoint(name, this.selectedWorldX, waypointY, this.selectedWorldZ);
                    this.selectedChunk = null;
                    // Nothing here adds the waypoint to MapManager. It goes to WaypointEditScreen
                    // with true as the last argument, whereas a right click on an existing
                    // waypoint passes false.
                    this.minecraft.gui.setScreen(new WaypointEditScreen(this, nw, true));
                    return true;
                }
            }
            this.selectedChunk = null;
        }

        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Returns the first waypoint, in MapManager's order, whose screen position is within 6 pixels
     * of the cursor on both axes. The screen position comes from the inverse of the click
     * transform: screen = (world - offset) / zoom + centre.
     */
    private MapManager.Waypoint waypointAt(int mouseX, int mouseY) {
        int centerX = width / 2;
        int centerY = height / 2;
        for (MapManager.Waypoint wp :
                MapManager.getInstance().getWaypoints()) {
            int sx = (int) ((wp.x - offsetX) / zoom + centerX);
            int sz = (int) ((wp.z - offsetZ) / zoom + centerY);
            if (Math.abs(mouseX - sx) <= 6 && Math.abs(mouseY - sz) <= 6) return wp;
        }
        return null;
    }

    private void teleportToPoint(double x, double z, ChunkPos cp) {
        // Without a player or a connection this returns silently and the map stays open.
        if (this.minecraft == null || this.minecraft.player == null || this.minecraft.player.connection == null) return;

        MapManager.ChunkMap map = MapManager.getInstance()
                .getChunkMaps().get(cp);

        int blockX = (int) Math.floor(x);
        int blockZ = (int) Math.floor(z);
        // The player is sent one block above the mapped surface height; in an unmapped chunk the
        // height is 100, so the player lands at y 101.
        int y = (map != null) ? map.heightAt(blockX & 15, blockZ & 15) : 100;

        // Locale.US keeps the decimal point a dot, giving for example "tp 38.5 65 -9.0", which is
        // sent without a leading slash.
        String cmd = String.format(Locale.US, "tp %.1f %d %.1f", x, y + 1, z);
        this.minecraft.player.connection.sendCommand(cmd);
        this.minecraft.gui.setScreen(null);
    }

    /**
     * Clears both texture caches before starting the scan, so stale textures are not shown over
     * freshly scanned data. The scan clears the map data itself, once it has kept the loaded
     * chunks.
     */
    private void triggerFullMapReload() {
        if (this.minecraft != null) {
            ChunkTextureManager.getInstance().clear();
            RegionTextureManager.getInstance().clear();
            SimplyWorldmapClient.getInstance().startFullScan(this.minecraft);
        }
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Every release is consumed here and none reaches super.
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // Panning works only with the left button and with no menu open. Subtracting delta * zoom
        // moves the world along with the cursor: dragging 10 pixels right at zoom 2 shifts the
        // centre 20 blocks toward -X.
        if (event.buttonInfo().button() == 0 && selectedChunk == null && !showOverlayMenu) {
            offsetX -= deltaX * zoom;
            offsetZ -= deltaY * zoom;
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // This black fill is what shows wherever no chunk is drawn.
        graphics.fill(0, 0, width, height, 0xFF000000);
        ChunkTextureManager.getInstance().beginFrame();

        MapManager manager = MapManager.getInstance();
        Map<ChunkPos, MapManager.ChunkMap> maps = manager.getChunkMaps();

        int centerX = width / 2;
        int centerY = height / 2;
        double worldMouseX = offsetX + (mouseX - centerX) * zoom;
        double worldMouseZ = offsetZ + (mouseY - centerY) * zoom;
        ChunkPos hoveredChunk = new ChunkPos((int) Math.floor(worldMouseX / 16), (int) Math.floor(worldMouseZ / 16));

        // The visible chunk range is widened outward by floor and ceil so that partly visible edge
        // chunks are included; the loops below run through maxCx and maxCz inclusive.
        int minCx = (int) Math.floor((offsetX - (centerX * zoom)) / 16);
        int maxCx = (int) Math.ceil((offsetX + (centerX * zoom)) / 16);
        int minCz = (int) Math.floor((offsetZ - (centerY * zoom)) / 16);
        int maxCz = (int) Math.ceil((offsetZ + (centerY * zoom)) / 16);

        float displayZoom = 1.0f / zoom;

        // Until the matching popMatrix, drawing is in world block coordinates: shift to the screen
        // centre, scale by pixels per block, then bring the view centre to the origin.
        graphics.pose().pushMatrix();
        graphics.pose().translate(centerX, centerY);
        graphics.pose().scale(displayZoom, displayZoom);
        graphics.pose().translate((float) -offsetX, (float) -offsetZ);

        float CHUNK_SIZE = 16.0f;
        // scSize is a chunk's width in screen pixels. At zoom 1 it is 16 and chunks are drawn one
        // by one; at zoom 2 it is 8 and whole regions are drawn, so the switch falls at zoom 1.6.
        float scSize = CHUNK_SIZE / zoom;
        float DETAIL_THRESHOLD = 10.0f;
        if (scSize >= DETAIL_THRESHOLD) {
            for (int cx = minCx; cx <= maxCx; ++cx) {
                for (int cz = minCz; cz <= maxCz; ++cz) {
                    ChunkPos cp = new ChunkPos(cx, cz);
                    MapManager.ChunkMap map = maps.get(cp);
                    if (map == null) continue;

                    // A chunk is drawn in this mode only when all four of its side neighbours are
                    // also mapped, so the outer ring of the mapped area shows nothing at this
                    // zoom.
                    if (!maps.containsKey(new ChunkPos(cx - 1, cz)) ||
                            !maps.containsKey(new ChunkPos(cx + 1, cz)) ||
                            !maps.containsKey(new ChunkPos(cx, cz - 1)) ||
                            !maps.containsKey(new ChunkPos(cx, cz + 1))) {
                        continue;
                    }

                    int wx = cx << 4;
                    int wz = cz << 4;

                    Identifier textureId = ChunkTextureManager.getInstance().getTexture(cp, map, maps);

                    if (textureId != null) {
                        graphics.blit(RenderPipelines.GUI_TEXTURED, textureId,
                                wx, wz,
                                0.0f, 0.0f,
                                16, 16,
                                16, 16, 0xFFFFFFFF);
                    } else {
                        // Without a texture the chunk is filled with its average colour instead.
                        graphics.fill(wx, wz, wx + 16, wz + 16, map.getAverageColor());
                    }
                }
            }
        }
        else {
            // Regions are 32 chunks, 512 blocks, a side; floorDiv rounds negative chunk indices
            // down, so chunk -1 falls in region -1.
            int rc = 32;
            int regionBlocks = rc * 16;
            int minRgx = Math.floorDiv(minCx, rc);
            int maxRgx = Math.floorDiv(maxCx, rc);
            int minRgz = Math.floorDiv(minCz, rc);
            int maxRgz = Math.floorDiv(maxCz, rc);

            for (int rgx = minRgx; rgx <= maxRgx; rgx++) {
                for (int rgz = minRgz; rgz <= maxRgz; rgz++) {
                    Identifier id = RegionTextureManager.getInstance().getTexture(rgx, rgz, maps, scSize);
                    if (id != null) {
                        graphics.pose().pushMatrix();
                        // The region texture is a 1x1 quad placed at the region's corner and
                        // scaled up to 512 blocks, built with scSize pixels per chunk.
                        graphics.pose().translate(rgx * regionBlocks, rgz * regionBlocks);
                        graphics.pose().scale(regionBlocks, regionBlocks);

                        graphics.blit(RenderPipelines.GUI_TEXTURED, id,
                                0, 0, 0.0f, 0.0f, 1, 1, 1, 1, 0xFFFFFFFF);

                        graphics.pose().popMatrix();
                    }
                }
            }
        }

        ModConfig cfg = ModConfig.get();

        // Both grids are drawn in world units, a 1-block line per chunk and a 2-block line per
        // region, and are shown only above 0.6 and 0.11 pixels a block respectively.
        if (cfg.showChunkGrid && displayZoom > 0.6f) {
            int gridCol = 0x11FFFFFF;
            // The lines run to maxCx + 1 and maxCz + 1 so that the far edges of the last visible
            // chunks get a line too.
            for (int cx = minCx; cx <= maxCx + 1; cx++) graphics.fill(cx * 16, minCz * 16, cx * 16 + 1, (maxCz + 1) * 16, gridCol);
            for (int cz = minCz; cz <= maxCz + 1; cz++) graphics.fill(minCx * 16, cz * 16, (maxCx + 1) * 16, cz * 16 + 1, gridCol);
        }

        if (cfg.showRegionGrid && displayZoom > 0.11f) {
            int gridCol = 0x22FFFFFF;
            int minRx = (int) Math.floor(minCx / 32.0);
            int maxRx = (int) Math.ceil(maxCx / 32.0);
            int minRz = (int) Math.floor(minCz / 32.0);
            int maxRz = (int) Math.ceil(maxCz / 32.0);

            for (int rx = minRx; rx <= maxRx + 1; rx++)
                graphics.fill(rx * 32 * 16, minRz * 32 * 16, rx * 32 * 16 + 2, (maxRz + 1) * 32 * 16, gridCol);
            for (int rz = minRz; rz <= maxRz + 1; rz++)
                graphics.fill(minRx * 32 * 16, rz * 32 * 16, (maxRx + 1) * 32 * 16, rz * 32 * 16 + 2, gridCol);
        }

        if (displayZoom > 0.1f) {
            graphics.outline(hoveredChunk.getMinBlockX(), hoveredChunk.getMinBlockZ(), 16, 16, 0x44FFFFFF);
        }

        // The selected chunk stays outlined at every zoom, unlike the hover outline.
        if (selectedChunk != null) {
            graphics.outline(selectedChunk.getMinBlockX(), selectedChunk.getMinBlockZ(), 16, 16, 0xFFFFFFFF);
        }

        if (minecraft.player != null) {
            float px = (float) minecraft.player.getX();
            float pz = (float) minecraft.player.getZ();
            float yaw = minecraft.player.getYRot();

            // The arrow is drawn in world units, so it scales with the zoom. Its tip points to -Z
            // before rotation, and turning it by yaw + 180 degrees points it toward +Z, down the
            // screen, at yaw 0.
            graphics.pose().pushMatrix();
            graphics.pose().translate(px, pz);
            graphics.pose().rotate((float) Math.toRadians(yaw + 180.0f));
            graphics.fill(-3, -4, 3, 4, 0xFFFF0000);
            graphics.fill(-1, -6, 1, -4, 0xFFFF0000);
            graphics.pose().popMatrix();
        }

        graphics.pose().popMatrix();

        // Waypoints
        for (MapManager.Waypoint wp :
                MapManager.getInstance().getWaypoints()) {
            // After the pop, waypoints are placed in screen pixels, so their icons keep a fixed
            // size; each is drawn only while its centre is on screen.
            int sx = (int) ((wp.x - offsetX) / zoom + centerX);
            int sz = (int) ((wp.z - offsetZ) / zoom + centerY);
            if (sx >= 0 && sx < width && sz >= 0 && sz < height) {
                WaypointIcons.draw(graphics, wp.icon, sx, sz, 6, wp.color);
                if (ModConfig.get().showWaypointLabels)
                    graphics.text(font, wp.name, sx - font.width(wp.name) / 2, sz - 14, wp.color, true);
            }
        }

        graphics.pose().pushMatrix();
        // The status lines are drawn at three-quarter size and right-aligned against x = width -
        // 10 by starting each at minus its own width.
        graphics.pose().translate(width - 10, 10);
        graphics.pose().scale(0.75f, 0.75f);
        String cursorText = String.format(Locale.US, "Cursor: %.0f, %.0f", worldMouseX, worldMouseZ);
        String zoomText = String.format(Locale.US, "Zoom: %.2fx", displayZoom);
        graphics.text(font, cursorText, -font.width(cursorText), 0, -1, true);
        graphics.text(font, zoomText, -font.width(zoomText), 15, -1, true);
        graphics.pose().popMatrix();

        if (selectedChunk != null) {
            int mx = (int) menuX;
            int my = (int) menuY;
            String coordText = String.format(Locale.US, "Pos: %.0f, %.0f", selectedWorldX, selectedWorldZ);

            // This is the same width rule as in mouseClicked: at least 100 pixels, or the wider of
            // the coordinate text and "Create Waypoint" plus 15.
            int menuWidth = Math.max(100, Math.max(font.width(coordText) + 15, font.width("Create Waypoint") + 15));

            // The 65-pixel menu holds the coordinates, a Teleport row at y + 20 to 40 and a Create
            // Waypoint row at y + 43 to 63, matching the hit tests in mouseClicked.
            graphics.fill(mx, my, mx + menuWidth, my + 65, 0xDD000000);
            graphics.outline(mx, my, menuWidth, 65, 0xFFFFFFFF);
            graphics.text(font, coordText, mx + 5, my + 5, 0xFFFFFFFF);

            boolean hoveringTeleport = mouseX >= mx && mouseX <= mx + menuWidth &&
                    mouseY >= my + 20 && mouseY <= my + 40;
            graphics.fill(mx + 2, my + 20, mx + menuWidth - 2, my + 40, hoveringTeleport ? 0xFF444444 : 0xFF222222);
            graphics.text(font, "Teleport", mx + (menuWidth / 2 - font.width("Teleport") / 2), my + 25, 0xFFFFFFFF);

            boolean hoveringWaypoint = mouseX >= mx && mouseX <= mx + menuWidth &&
                    mouseY >= my + 43 && mouseY <= my + 63;
            graphics.fill(mx + 2, my + 43, mx + menuWidth - 2, my + 63, hoveringWaypoint ? 0xFF444444 : 0xFF222222);
            graphics.text(font, "Create Waypoint", mx + (menuWidth / 2 - font.width("Create Waypoint") / 2), my + 48, 0xFFFFAA00);
        }

        graphics.blit(RenderPipelines.GUI_TEXTURED, MENU_BUTTON_TEXTURE, 10, 10, 0.0f, 0.0f, 20, 20, 20, 20);

        if (showOverlayMenu) {
            // These values place the rows at x 40 to 160, y 15 to 35 and 40 to 60, the same areas
            // mouseClicked tests, so both places must change together.
            int menuX = MENU_BUTTON_SIZE + GAP * 3;
            int menuY = 10;
            int menuWidth = 120 + 10;
            int menuHeight = 20 * 2 + 16;
            int itemWidth = menuWidth - 10;
            int reloadButtonX = menuX + 5;
            int reloadButtonY = menuY + 5;
            int reloadButtonHeight = 20;

            graphics.fill(menuX, menuY, menuX + menuWidth, menuY + menuHeight, 0xDD000000);
            graphics.outline(menuX, menuY, menuWidth, menuHeight, 0xFFFFFFFF);

            boolean hoveringReload = mouseX >= reloadButtonX && mouseX <= reloadButtonX + itemWidth &&
                    mouseY >= reloadButtonY && mouseY <= reloadButtonY + reloadButtonHeight;
            graphics.fill(reloadButtonX, reloadButtonY, reloadButtonX + itemWidth, reloadButtonY + reloadButtonHeight,
                    hoveringReload ? 0xFF444444 : 0xFF222222);
            graphics.text(font, "Reload from Regions", reloadButtonX + (itemWidth / 2 - font.width("Reload from Regions") / 2),
                    reloadButtonY + 5, 0xFFFFFFFF);

            int settingsButtonY = reloadButtonY + reloadButtonHeight + 5;
            boolean hoveringSettings = mouseX >= reloadButtonX && mouseX <= reloadButtonX + itemWidth &&
                    mouseY >= settingsButtonY && mouseY <= settingsButtonY + reloadButtonHeight;
            graphics.fill(reloadButtonX, settingsButtonY, reloadButtonX + itemWidth, settingsButtonY + reloadButtonHeight,
                    hoveringSettings ? 0xFF444444 : 0xFF222222);
            graphics.text(font, "Settings", reloadButtonX + (itemWidth / 2 - font.width("Settings") / 2),
                    settingsButtonY + 5, 0xFFFFFFFF);
        }

        // The notice shows only while a full scan is running in a game with a singleplayer server.
        if (SimplyWorldmapClient.getInstance().isFullScanActive() && minecraft.hasSingleplayerServer()) {
            String reloadingText = "Reloading all chunks, this could take a while...";
            int textWidth = font.width(reloadingText);
            graphics.text(font, reloadingText, (width - textWidth) / 2, height - 20, 0xFFFFFF00, true);
        }

        graphics.text(font, "Simply Worldmap", 10, 35, 0xFFAAAAAA, true);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling up divides zoom by 1.2 and zooms in. Seven steps from 1 give 1 / 1.2^7 ≈ 0.279
        // blocks a pixel, about 3.58 pixels a block. Horizontal scroll is ignored and every scroll
        // is consumed.
        if (scrollY > 0) zoom /= 1.2f; else if (scrollY < 0) zoom *= 1.2f;
        // The clamp keeps the display zoom between 20 pixels a block and 0.0025.
        if (zoom < 0.05f) zoom = 0.05f;
        if (zoom > 400f) zoom = 400f;
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while the map is open.
        return false;
    }
}

/*
 * Full-screen map that keeps the game running. offsetX and offsetZ are the world block coordinates
 * at the screen centre and zoom is blocks per screen pixel; dragging with the left button pans and
 * scrolling zooms. Each frame it computes the chunk range that covers the screen and draws every
 * known chunk in it, as a ChunkTextureManager texture or, when a chunk is under 1.5 pixels wide,
 * as a quad of its average colour. Drawing stops after a fixed number of chunks, then a player
 * marker and status text are drawn.
 */
package net.ixtevik.simplyworldmap;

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
     * World coordinates at the screen centre; init starts them at the player's position.
     */
    private double offsetX;
    private double offsetZ;
    /**
     * Blocks per screen pixel, so larger values zoom out.
     */
    private float zoom = 1.0f;

    public MapScreen() {
        super(Component.literal("World Map"));
    }

    @Override
    protected void init() {
        if (this.minecraft != null && this.minecraft.player != null) {
            this.offsetX = this.minecraft.player.getX();
            this.offsetZ = this.minecraft.player.getZ();
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Every press and release is reported as handled.
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (event.buttonInfo().button() == 0) {
            // Scaled by zoom so the map follows the cursor: a 10-pixel drag at zoom 2 moves the
            // centre 20 blocks.
            this.offsetX -= deltaX * zoom;
            this.offsetZ -= deltaY * zoom;
            return true;
        }

        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        graphics.fill(0, 0, this.width, this.height, 0xFF000000);

        MapManager manager = MapManager.getInstance();
        Map<ChunkPos, MapManager.ChunkMap> maps = manager.getChunkMaps();

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Half the screen spans centerX * zoom blocks; e.g. width 400, zoom 1, offsetX 0 gives
        // floor(-12.5) = -13 and ceil(12.5) = 13.
        int minCx = (int) Math.floor((offsetX - centerX * zoom) / 16);
        int maxCx = (int) Math.ceil((offsetX + centerX * zoom) / 16);
        int minCz = (int) Math.floor((offsetZ - centerY * zoom) / 16);
        int maxCz = (int) Math.ceil((offsetZ + centerY * zoom) / 16);

        int count = 0;
        // The limit counts only chunks that have map data, not empty positions.
        int maxToRender = zoom > 4.0f ? 50000 : 8000;

        for (int cz = minCz; cz <= maxCz; cz++) {
            for (int cx = minCx; cx <= maxCx; cx++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                MapManager.ChunkMap map = maps.get(cp);
                if (map == null) continue;
                
                // This break leaves only the inner loop; the check after it stops the outer loop.
                if (++count > maxToRender) break;

                int chunkStartX = cp.getMinBlockX();
                int chunkStartZ = cp.getMinBlockZ();

                // World to screen: centre plus the world distance from the offset divided by zoom.
                float scx = (float)(centerX + (chunkStartX - offsetX) / zoom);
                float scz = (float)(centerY + (chunkStartZ - offsetZ) / zoom);
                float scSize = 16f / zoom;

                // Chunks too small for a texture are drawn as a single average-colour quad
                if (scSize < 1.5f) {
                    int iscx = Math.round(scx);
                    int iscz = Math.round(scz);
                    int iscx2 = Math.round(scx + scSize);
                    int iscz2 = Math.round(scz + scSize);
                    // Size comes from rounding both edges rather than the size, so adjacent chunks
                    // meet without gaps, and never drops below 1 pixel.
                    int iWidth = Math.max(1, iscx2 - iscx);
                    int iHeight = Math.max(1, iscz2 - iscz);
                    graphics.fill(iscx, iscz, iscx + iWidth, iscz + iHeight, map.getAverageColor());
                } else {
                    // Unmodified chunks reuse their cached texture, so this call only rebuilds
                    // textures for chunks that changed.
                    Identifier textureId = ChunkTextureManager.getInstance().getTexture(cp, map, maps);
                    if (textureId != null) {
                        int iscx = Math.round(scx);
                        int iscz = Math.round(scz);
                        int iscx2 = Math.round(scx + scSize);
                        int iscz2 = Math.round(scz + scSize);
                        int iWidth = Math.max(1, iscx2 - iscx);
                        int iHeight = Math.max(1, iscz2 - iscz);
                        graphics.blit(RenderPipelines.GUI_TEXTURED, textureId, iscx, iscz, 0, 0, iWidth, iHeight, 16, 16);
                    }
                }

            }
            if (count > maxToRender) break;
        }

        if (this.minecraft.player != null) {
            // Same world-to-screen mapping as the chunks, so the marker lines up with the terrain.
            float playerX = (float)(centerX + (this.minecraft.player.getX() - offsetX) / zoom);
            float playerZ = (float)(centerY + (this.minecraft.player.getZ() - offsetZ) / zoom);
            float yaw = this.minecraft.player.getYRot();
            
            drawPlayerArrow(graphics, playerX, playerZ, yaw);
        }

        graphics.text(this.font, "FPS Optimized Viewport", 10, 10, 0xFFFFFFFF, true);
        if (count > maxToRender) {
            graphics.text(this.font, "Zoomed out too far - partial render", 10, 25, 0xFFFF0000, true);
        }
    }

    private void drawPlayerArrow(GuiGraphicsExtractor graphics, float x, float z, float yaw) {
        // Yaw is turned by 180 degrees and converted to radians; the points lie 5 pixels from the
        // centre at that angle and 2.4 radians either side.
        float angle = (float) Math.toRadians(yaw + 180);
        float size = 5f;
        
        int x1 = (int) (x + Math.sin(angle) * size);
        int z1 = (int) (z - Math.cos(angle) * size);
        int x2 = (int) (x + Math.sin(angle + 2.4) * size);
        int z2 = (int) (z - Math.cos(angle + 2.4) * size);
        int x3 = (int) (x + Math.sin(angle - 2.4) * size);
        int z3 = (int) (z - Math.cos(angle - 2.4) * size);

        // Draws a 4x4 red square centred on the player's screen position.
        graphics.fill((int)x - 2, (int)z - 2, (int)x + 2, (int)z + 2, 0xFFFF0000);
    }

    /**
     * Scrolling up divides zoom by 1.2 (zoom in), down multiplies it; e.g. 1.0 becomes about
     * 0.833. The result stays within 0.1 to 100.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) {
        if (amountY > 0) zoom /= 1.2f;
        else zoom *= 1.2f;
        if (zoom < 0.1f) zoom = 0.1f;
        if (zoom > 100.0f) zoom = 100.0f;
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

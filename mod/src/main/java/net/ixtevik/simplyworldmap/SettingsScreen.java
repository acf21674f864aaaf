/*
 * Shows every ModConfig option as one row of a centred panel, with Reset to Defaults and Done
 * buttons below the rows. The constructor turns each option into a Row holding a getter and a step
 * function that write straight into the shared config object. init sets panelX and panelY, and it
 * must run before any drawing or click, because both of those read the same geometry helpers. That
 * shared geometry is what makes the highlighted row the same row that a click changes. Each click
 * steps a value, clamps the whole config and, for a shading row, clears the texture caches; only
 * onClose saves.
 */
package net.ixtevik.simplyworldmap;

import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The ModConfig options, one row each, drawn and hit-tested by hand like WaypointEditScreen. A click
 * on a switch toggles it; on a number a left click steps up and a right click steps down, within
 * the ranges that ModConfig.clamp allows. A change to the shading clears the texture caches so the
 * map is drawn again with it. Done and Escape save the file and return to the map.
 */
public class SettingsScreen extends Screen {

    /**
     * Panel width; rows and buttons sit 12 pixels in from each side, so a row's hit area is 236
     * wide.
     */
    private static final int PANEL_W = 260;
    /**
     * Both the height of a row and the distance from one row to the next, so rowY(i) steps by 14.
     */
    private static final int ROW_H = 14;
    private static final int BTN_H = 20;

    /**
     * One option: its value, what a click does with it (+1 up, -1 down), and whether it shades the
     * map.
     */
    private record Row(String label, Supplier<Object> value, IntConsumer step, boolean shading) {}

    private final Screen parent;
    /**
     * Every row's getter and step read and write fields of this one object, and onClose saves it.
     */
    private final ModConfig config = ModConfig.get();
    private final List<Row> rows;
    private int panelX;
    private int panelY;

    public SettingsScreen(Screen parent) {
        super(Component.literal("Map Settings"));
        this.parent = parent;
        ModConfig c = this.config;
        // The list order is the display order and the index passed to rowY; SettingsTest clicks
        // rows by index, so reordering moves its targets. Booleans ignore d, so either mouse
        // button toggles them; numbers move by a fixed step per click and may leave their range
        // until mouseClicked clamps them.
        this.rows = List.of(
                new Row("Relief shading", () -> c.reliefShading, d -> c.reliefShading = !c.reliefShading, true),
                new Row("Relief strength", () -> c.reliefStrength, d -> c.reliefStrength += d * 0.01f, true),
                new Row("Relief highlight cap", () -> c.reliefHighlightCap, d -> c.reliefHighlightCap += d * 0.05f, true),
                new Row("Relief shadow cap", () -> c.reliefShadowCap, d -> c.reliefShadowCap += d * 0.05f, true),
                new Row("Depth shadows", () -> c.depthShadows, d -> c.depthShadows = !c.depthShadows, true),
                new Row("Depth shadow strength", () -> c.depthShadowStrength, d -> c.depthShadowStrength += d * 0.01f, true),
                new Row("Depth shadow cap", () -> c.depthShadowCap, d -> c.depthShadowCap += d * 0.05f, true),
                new Row("Chunk grid", () -> c.showChunkGrid, d -> c.showChunkGrid = !c.showChunkGrid, false),
                new Row("Region grid", () -> c.showRegionGrid, d -> c.showRegionGrid = !c.showRegionGrid, false),
                new Row("Waypoint labels", () -> c.showWaypointLabels, d -> c.showWaypointLabels = !c.showWaypointLabels, false),
                new Row("Chunks scanned a tick", () -> c.scanChunksPerTick, d -> c.scanChunksPerTick += d, false),
                new Row("Rescan interval (ms)", () -> c.rescanIntervalMs, d -> c.rescanIntervalMs += d * 500, false),
                new Row("Chunk uploads a frame", () -> c.maxChunkUploadsPerFrame, d -> c.maxChunkUploadsPerFrame += d * 8, false));
    }

    @Override
    protected void init() {
        // With 13 rows, panelH is 242, so a screen 270 high gives panelY 14 and puts row 0 at y
        // 38.
        this.panelX = (this.width - PANEL_W) / 2;
        this.panelY = (this.height - panelH()) / 2;
    }

    /**
     * 24 for the title band, the rows, 8 above the buttons and 8 below them. For example, 24 + 13
     * * 14 + 16 + 20 = 242.
     */
    private int panelH() { return 24 + this.rows.size() * ROW_H + 16 + BTN_H; }
    private int rowY(int i) { return this.panelY + 24 + i * ROW_H; }
    private int buttonsY() { return this.panelY + panelH() - BTN_H - 8; }
    /**
     * The 260 width minus two 12-pixel margins and an 8-pixel gap, split in two: (260 - 32) / 2 =
     * 114.
     */
    private int buttonW() { return (PANEL_W - 24 - 8) / 2; }
    private int resetX() { return this.panelX + 12; }
    /**
     * Sits one button width and the 8-pixel gap right of Reset, at panelX + 134.
     */
    private int doneX() { return this.panelX + 12 + buttonW() + 8; }

    /**
     * Right and bottom edges are excluded, so adjacent rows never share a hit.
     */
    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // The base screen goes first, so the dimming fill and the panel are added after it.
        super.extractRenderState(g, mouseX, mouseY, delta);
        g.fill(0, 0, this.width, this.height, 0x99000000);
        g.fill(this.panelX, this.panelY, this.panelX + PANEL_W, this.panelY + panelH(), 0xFF1E1E1E);
        g.outline(this.panelX, this.panelY, PANEL_W, panelH(), 0xFFFFFFFF);
        g.text(this.font, this.title.getString(), this.panelX + 12, this.panelY + 10, 0xFFFFFFFF, false);

        for (int i = 0; i < this.rows.size(); i++) {
            Row row = this.rows.get(i);
            int y = rowY(i);
            // Same rectangle as the hit test in mouseClicked.
            if (inside(mouseX, mouseY, this.panelX + 12, y, PANEL_W - 24, ROW_H)) {
                g.fill(this.panelX + 12, y, this.panelX + PANEL_W - 12, y + ROW_H, 0xFF3A3A3A);
            }
            Object value = row.value().get();
            // Locale.US keeps the decimal point a dot in any default locale; 0.5f prints as
            // "0.50". Integers fall through to toString.
            String text = value instanceof Boolean on ? (on ? "ON" : "OFF")
                    : value instanceof Float f ? String.format(Locale.US, "%.2f", f) : value.toString();
            g.text(this.font, row.label(), this.panelX + 16, y + 3, 0xFFFFFFFF, false);
            // Right-aligned: the text ends 16 pixels from the panel's right edge, whatever its
            // width.
            g.text(this.font, text, this.panelX + PANEL_W - 16 - this.font.width(text), y + 3, 0xFFFFFFAA, false);
        }

        drawButton(g, resetX(), "Reset to Defaults", mouseX, mouseY);
        drawButton(g, doneX(), "Done", mouseX, mouseY);
    }

    private void drawButton(GuiGraphicsExtractor g, int x, String label, int mouseX, int mouseY) {
        boolean hover = inside(mouseX, mouseY, x, buttonsY(), buttonW(), BTN_H);
        g.fill(x, buttonsY(), x + buttonW(), buttonsY() + BTN_H, hover ? 0xFF3A3A3A : 0xFF2A2A2A);
        g.outline(x, buttonsY(), buttonW(), BTN_H, 0xFF000000);
        g.text(this.font, label, x + (buttonW() - this.font.width(label)) / 2, buttonsY() + 6, 0xFFFFFFFF, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Event coordinates are doubles; the cast truncates them toward zero before the integer
        // hit tests.
        int mx = (int) event.x();
        int my = (int) event.y();
        for (int i = 0; i < this.rows.size(); i++) {
            if (inside(mx, my, this.panelX + 12, rowY(i), PANEL_W - 24, ROW_H)) {
                Row row = this.rows.get(i);
                // Button 1 steps down and every other button steps up.
                row.step().accept(event.buttonInfo().button() == 1 ? -1 : 1);
                // Runs after every step, so a value never stays out of range. For example, ten
                // right clicks on "Chunks scanned a tick" stop at 1.
                ModConfig.clamp(this.config);
                // Only shading rows invalidate textures; grid, label and scan settings leave the
                // cached pixels valid.
                if (row.shading()) clearTextures();
                return true;
            }
        }
        if (inside(mx, my, resetX(), buttonsY(), buttonW(), BTN_H)) {
            // Textures are cleared unconditionally because the defaults may change any shading
            // value; nothing is saved until onClose.
            this.config.resetToDefaults();
            clearTextures();
            return true;
        }
        if (inside(mx, my, doneX(), buttonsY(), buttonW(), BTN_H)) {
            onClose();
        }
        // Every click is consumed, including ones outside the panel.
        return true;
    }

    /**
     * Both caches are emptied, so the close zoom's chunk textures and the far zoom's region
     * textures are both rebuilt.
     */
    private static void clearTextures() {
        ChunkTextureManager.getInstance().clear();
        RegionTextureManager.getInstance().clear();
    }

    /**
     * Done and Escape: saves the settings and returns to the map.
     */
    @Override
    public void onClose() {
        // Saved before switching screens, so the file already holds the settings when the parent
        // screen comes back.
        ModConfig.save();
        if (this.minecraft != null) this.minecraft.gui.setScreen(this.parent);
    }

    /**
     * The game keeps running while the panel is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}

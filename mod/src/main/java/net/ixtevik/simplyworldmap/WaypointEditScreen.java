/*
 * Runs a modal editor that changes a waypoint's name, color, icon and HUD visibility on working
 * copies, then writes them back to that waypoint on save. Every layout position is computed from
 * panelX/panelY, which init() centers, so drawing and click hit-testing use the same helper
 * methods and always agree. Mouse clicks select a swatch, icon, toggle or button, and typed keys
 * edit the name while it has focus. Save, Delete, Cancel and Escape all return to the parent
 * screen, and only Save or Delete touch the MapManager.
 */
package net.ixtevik.simplyworldmap;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Small modal editor for adding or changing a {@link MapManager.Waypoint} on the world map.
 *
 * <p>The same screen serves both the "new waypoint" flow and editing an existing pin: the caller
 * passes a waypoint instance plus a boolean flag describing whether this is a fresh entry. Edits
 * are only written back to the waypoint on save; new waypoints are then added to the MapManager.
 */
public class WaypointEditScreen extends Screen {

    /**
     * Palette offered as swatches; a swatch is shown selected only when its value equals the
     * current color exactly, so a waypoint whose color is not in this array shows no selected
     * swatch.
     */
    static final int[] COLORS = {
            0xFFFF5555, // red
            0xFFFFAA00, // orange
            0xFFFFFF55, // yellow
            0xFF55FF55, // green
            0xFF55FFFF, // aqua
            0xFF5555FF, // blue
            0xFFFF55FF, // magenta
            0xFFFFFFFF, // white
    };

    private static final int PANEL_W = 224;
    private static final int PANEL_H = 188;
    private static final int SWATCH = 18;
    private static final int SWATCH_GAP = 4;
    private static final int ICON_BOX = 20;
    private static final int ICON_GAP = 4;
    private static final int BTN_H = 20;

    /**
     * Screen restored by close(), whichever way the editor is left.
     */
    private final Screen parent;
    private final MapManager.Waypoint wp;
    private final boolean isNew;

    /**
     * Working copies of the waypoint's fields, seeded by the constructor, so Cancel or Escape
     * leave the waypoint itself unchanged.
     */
    private String name;
    private int color;
    private int icon;
    private boolean hidden;

    /**
     * The name box starts focused, so typing works right away; any click outside the box clears
     * focus.
     */
    private boolean nameFocused = true;
    private int panelX;
    private int panelY;

    public WaypointEditScreen(Screen parent, MapManager.Waypoint wp, boolean isNew) {
        super(Component.literal(isNew ? "New Waypoint" : "Edit Waypoint"));
        this.parent = parent;
        this.wp = wp;
        this.isNew = isNew;
        this.name = wp.name;
        this.color = wp.color;
        this.icon = wp.icon;
        this.hidden = wp.hidden;
    }

    @Override
    protected void init() {
        // Centers the panel. For example, a 480-wide GUI gives panelX = (480 - 224) / 2 = 128, so
        // the panel spans 128 to 352.
        this.panelX = (this.width - PANEL_W) / 2;
        this.panelY = (this.height - PANEL_H) / 2;
    }

    private int nameX() { return this.panelX + 12; }
    private int nameY() { return this.panelY + 34; }
    private int nameW() { return PANEL_W - 24; }
    private int nameH() { return 16; }

    private int swatchY() { return this.panelY + 70; }
    /**
     * Swatch i starts 22 pixels after swatch i-1; the eighth swatch starts at offset 12 + 7 * 22 =
     * 166 and ends at 184, inside the 224-wide panel.
     */
    private int swatchX(int i) { return this.panelX + 12 + i * (SWATCH + SWATCH_GAP); }

    private int iconY() { return this.panelY + 108; }
    private int iconX(int i) { return this.panelX + 12 + i * (ICON_BOX + ICON_GAP); }

    private int toggleX() { return this.panelX + 12; }
    private int toggleY() { return this.panelY + 134; }
    private int toggleW() { return PANEL_W - 24; }

    private int buttonsY() { return this.panelY + PANEL_H - BTN_H - 8; }

    private int[] saveRect() {
        // New waypoints have two buttons splitting 192 pixels into 96 each; existing ones have
        // three buttons of 184 / 3 = 61 pixels with 8-pixel gaps.
        int w = this.isNew ? (PANEL_W - 24 - 8) / 2 : (PANEL_W - 24 - 16) / 3;
        return new int[]{ this.panelX + 12, buttonsY(), w, BTN_H };
    }
    private int[] deleteRect() {
        int w = (PANEL_W - 24 - 16) / 3;
        // Middle slot of the three-button row: panelX + 12 + 61 + 8 = panelX + 81.
        return new int[]{ this.panelX + 12 + w + 8, buttonsY(), w, BTN_H };
    }
    private int[] cancelRect() {
        if (this.isNew) {
            int w = (PANEL_W - 24 - 8) / 2;
            return new int[]{ this.panelX + 12 + w + 8, buttonsY(), w, BTN_H };
        }
        int w = (PANEL_W - 24 - 16) / 3;
        // Third slot: panelX + 12 + 2 * 69 = panelX + 150, ending at panelX + 211.
        return new int[]{ this.panelX + 12 + 2 * (w + 8), buttonsY(), w, BTN_H };
    }

    private static boolean in(int mx, int my, int x, int y, int w, int h) {
        // Both edges are inclusive, so a w-wide box accepts w + 1 columns; the 4-pixel gaps
        // between swatches and icons keep neighbouring boxes from both matching.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);

        // Dim parent background to keep the focus on the modal
        g.fill(0, 0, this.width, this.height, 0x99000000);

        // Panel
        g.fill(this.panelX, this.panelY, this.panelX + PANEL_W, this.panelY + PANEL_H, 0xFF1E1E1E);
        g.outline(this.panelX, this.panelY, PANEL_W, PANEL_H, 0xFFFFFFFF);

        // Title
        g.text(this.font, this.title.getString(), this.panelX + 12, this.panelY + 10, 0xFFFFFFFF, false);

        // Name label + input
        g.text(this.font, "Name", nameX(), this.panelY + 24, 0xFFAAAAAA, false);
        g.fill(nameX(), nameY(), nameX() + nameW(), nameY() + nameH(), 0xFF000000);
        g.outline(nameX(), nameY(), nameW(), nameH(), this.nameFocused ? 0xFFFFFFAA : 0xFF777777);
        // Caret blinks every 500 ms: it is shown while the count of elapsed half-seconds is even.
        boolean caret = this.nameFocused && (System.currentTimeMillis() / 500) % 2 == 0;
        g.text(this.font, this.name + (caret ? "_" : ""), nameX() + 4, nameY() + 4, 0xFFFFFFFF, false);

        // Color swatches
        g.text(this.font, "Color", this.panelX + 12, swatchY() - 12, 0xFFAAAAAA, false);
        for (int i = 0; i < COLORS.length; i++) {
            int sx = swatchX(i);
            g.fill(sx, swatchY(), sx + SWATCH, swatchY() + SWATCH, COLORS[i]);
            int border = COLORS[i] == this.color ? 0xFFFFFFFF : 0xFF000000;
            g.outline(sx, swatchY(), SWATCH, SWATCH, border);
        }

        // Icon boxes
        g.text(this.font, "Icon", this.panelX + 12, iconY() - 12, 0xFFAAAAAA, false);
        for (int i = 0; i < WaypointIcons.COUNT; i++) {
            int ix = iconX(i);
            g.fill(ix, iconY(), ix + ICON_BOX, iconY() + ICON_BOX, 0xFF000000);
            g.outline(ix, iconY(), ICON_BOX, ICON_BOX, i == this.icon ? 0xFFFFFFFF : 0xFF555555);
            WaypointIcons.draw(g, i, ix + ICON_BOX / 2, iconY() + ICON_BOX / 2, 8, this.color);
        }

        // Hide-from-HUD toggle: a checkbox (empty square, filled when set). The whole row is
        // clickable.
        boolean hoverToggle = in(mouseX, mouseY, toggleX(), toggleY(), toggleW(), BTN_H);
        g.fill(toggleX(), toggleY(), toggleX() + toggleW(), toggleY() + BTN_H,
                hoverToggle ? 0xFF3A3A3A : 0xFF2A2A2A);
        g.outline(toggleX(), toggleY(), toggleW(), BTN_H, 0xFF000000);
        int cbX = toggleX() + 5;
        int cbY = toggleY() + 4;
        g.fill(cbX, cbY, cbX + 12, cbY + 12, 0xFF000000);
        g.outline(cbX, cbY, 12, 12, 0xFFFFFFFF);
        if (this.hidden) {
            g.fill(cbX + 3, cbY + 3, cbX + 9, cbY + 9, 0xFF55FF55);
        }
        g.text(this.font, "Hide from HUD", cbX + 18, toggleY() + 6, 0xFFFFFFFF, false);

        // Buttons
        drawButton(g, saveRect(), "Save", mouseX, mouseY, 0xFF2E5E2E, 0xFF3E7E3E);
        // Delete is drawn only when editing, matching the three-slot widths that saveRect and
        // cancelRect pick for that case.
        if (!this.isNew) drawButton(g, deleteRect(), "Delete", mouseX, mouseY, 0xFF5E2E2E, 0xFF7E3E3E);
        drawButton(g, cancelRect(), "Cancel", mouseX, mouseY, 0xFF2A2A2A, 0xFF3A3A3A);
    }

    private void drawButton(GuiGraphicsExtractor g, int[] r, String label, int mouseX, int mouseY, int bg, int hoverBg) {
        boolean hover = in(mouseX, mouseY, r[0], r[1], r[2], r[3]);
        g.fill(r[0], r[1], r[0] + r[2], r[1] + r[3], hover ? hoverBg : bg);
        g.outline(r[0], r[1], r[2], r[3], 0xFF000000);
        // Centers the label horizontally; the 8 is used as the text height for vertical centering.
        int textX = r[0] + (r[2] - this.font.width(label)) / 2;
        int textY = r[1] + (r[3] - 8) / 2;
        g.text(this.font, label, textX, textY, 0xFFFFFFFF, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int mx = (int) event.x();
        int my = (int) event.y();

        // Clicking the name box focuses it.
        this.nameFocused = in(mx, my, nameX(), nameY(), nameW(), nameH());

        // Controls are tested in drawing order, and the first hit wins and consumes the click.
        for (int i = 0; i < COLORS.length; i++) {
            if (in(mx, my, swatchX(i), swatchY(), SWATCH, SWATCH)) {
                this.color = COLORS[i];
                return true;
            }
        }
        for (int i = 0; i < WaypointIcons.COUNT; i++) {
            if (in(mx, my, iconX(i), iconY(), ICON_BOX, ICON_BOX)) {
                this.icon = i;
                return true;
            }
        }
        if (in(mx, my, toggleX(), toggleY(), toggleW(), BTN_H)) {
            this.hidden = !this.hidden;
            return true;
        }

        int[] s = saveRect();
        if (in(mx, my, s[0], s[1], s[2], s[3])) { save(); return true; }
        if (!this.isNew) {
            int[] d = deleteRect();
            if (in(mx, my, d[0], d[1], d[2], d[3])) { delete(); return true; }
        }
        int[] c = cancelRect();
        if (in(mx, my, c[0], c[1], c[2], c[3])) { close(); return true; }

        // Clicks on empty parts of the panel or the dimmed backdrop are still consumed and do
        // nothing.
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Escape closes without saving, discarding the working copies.
        if (key == 41) { close(); return true; } // ESC
        // While the name field is focused, editing and submit keys are handled here.
        if (this.nameFocused) {
            if (key == 42) { // Backspace
                // Removes one char unit from the end and does nothing on an empty name.
                if (!this.name.isEmpty()) this.name = this.name.substring(0, this.name.length() - 1);
                return true;
            }
            // Enter saves only while the name box has focus; otherwise the key goes to the base
            // screen.
            if (key == 40 || key == 88) { // Enter / keypad Enter
                save();
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Caps the name at 32 chars; extra keystrokes fall through to the base handler.
        if (this.nameFocused && event.isAllowedChatCharacter() && this.name.length() < 32) {
            this.name = this.name + event.codepointAsString();
            return true;
        }
        return super.charTyped(event);
    }

    private void save() {
        // A blank or whitespace-only name is stored as "Waypoint", so a saved waypoint never has
        // an empty label.
        this.wp.name = this.name.isBlank() ? "Waypoint" : this.name;
        this.wp.color = this.color;
        this.wp.icon = this.icon;
        this.wp.hidden = this.hidden;
        // An existing waypoint is changed in place and needs no registration; only a new one is
        // added to the manager.
        if (this.isNew) MapManager.getInstance().addWaypoint(this.wp);
        close();
    }

    private void delete() {
        // Removes the waypoint only if it was already registered; for a new one it just closes.
        if (!this.isNew) MapManager.getInstance().removeWaypoint(this.wp);
        close();
    }

    private void close() {
        // Does nothing when the screen is not attached to a client.
        if (this.minecraft != null) this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}

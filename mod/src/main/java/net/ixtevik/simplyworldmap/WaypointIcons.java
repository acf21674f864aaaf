package net.ixtevik.simplyworldmap;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Tiny catalog of shapes used to draw waypoint markers. Icons are procedurally drawn via
 * {@code GuiGraphicsExtractor.fill} and {@code outline} so no texture asset is needed and each
 * shape can be tinted freely by the waypoint's color.
 */
public final class WaypointIcons {

    /**
     * COUNT and the draw switch both depend on this order; index i here is case i below.
     */
    public static final String[] NAMES = {
            "Square",
            "Diamond",
            "Triangle",
            "Plus",
            "Cross",
            "Ring",
    };

    public static final int COUNT = NAMES.length;

    private WaypointIcons() {}

    /**
     * Draws the icon centered at ({@code cx}, {@code cy}) with half-size {@code half}, entirely in
     * the supplied color.
     */
    public static void draw(GuiGraphicsExtractor g, int index, int cx, int cy, int half, int color) {
        // floorMod wraps any stored index, including negatives, into 0..COUNT-1, so a bad icon
        // value still draws some shape.
        switch (Math.floorMod(index, COUNT)) {
            case 0 -> { // Square: filled box
                g.fill(cx - half, cy - half, cx + half, cy + half, color);
            }
            case 1 -> { // Diamond: rotated square, classic waypoint look
                for (int dy = -half; dy <= half; dy++) {
                    int w = half - Math.abs(dy);
                    // Right edge gets +1 so each row is symmetric about cx and the widest row
                    // spans 2*half+1 pixels.
                    g.fill(cx - w, cy + dy, cx + w + 1, cy + dy + 1, color);
                }
            }
            case 2 -> { // Triangle: up-pointing, built row by row with a ramped half-width
                for (int dy = -half; dy <= half; dy++) {
                    // Reduces to (dy + half) / 2: with half 8 the top row has half-width 0 and the
                    // bottom row 8. Divides by zero if half is 0.
                    int w = ((dy + half) * half) / (2 * half);
                    g.fill(cx - w, cy + dy, cx + w + 1, cy + dy + 1, color);
                }
            }
            case 3 -> { // Plus
                // Bars are 3 px thick, centred on cx and cy.
                g.fill(cx - 1, cy - half, cx + 2, cy + half + 1, color);
                g.fill(cx - half, cy - 1, cx + half + 1, cy + 2, color);
            }
            case 4 -> { // X: diagonal cross, approximated with pixel blocks
                for (int i = -half; i <= half; i++) {
                    // Each step draws a 2x2 block so consecutive diagonal pixels touch and the
                    // lines look continuous.
                    g.fill(cx + i,     cy + i,     cx + i + 2,     cy + i + 2,     color);
                    g.fill(cx + i,     cy - i,     cx + i + 2,     cy - i + 2,     color);
                }
            }
            case 5 -> { // Ring: two nested square outlines forming a 2px frame
                g.outline(cx - half,         cy - half,         half * 2,         half * 2,         color);
                // Second outline inset by 1 px gives the 2 px thick frame.
                g.outline(cx - half + 1,     cy - half + 1,     half * 2 - 2,     half * 2 - 2,     color);
            }
            default -> {}
        }
    }
}

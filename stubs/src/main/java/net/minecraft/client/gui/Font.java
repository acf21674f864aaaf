// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.gui;

/** A fixed-width font, as GuiGraphicsExtractor draws it. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }
}

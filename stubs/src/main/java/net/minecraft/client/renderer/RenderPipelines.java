// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.renderer;

/** Names of the GPU pipelines a draw goes through; the stand-in paints every one alike. */
public final class RenderPipelines {
    public static final String GUI_TEXTURED = "gui_textured";

    private RenderPipelines() {}
}

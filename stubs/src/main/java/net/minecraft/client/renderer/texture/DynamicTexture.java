// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture that keeps its image; uploading only marks it, as the stand-in has no GPU. */
public class DynamicTexture implements AutoCloseable {
    private final Supplier<String> label;
    private final NativeImage pixels;
    private boolean uploaded;
    private boolean closed;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public void upload() {
        uploaded = true;
    }

    /** The image to draw; a closed or never uploaded texture can't be drawn. */
    public NativeImage getPixels() {
        if (closed || !uploaded) throw new IllegalStateException("Texture " + label.get() + (closed ? " is closed" : " was never uploaded"));
        return pixels;
    }

    @Override
    public void close() {
        closed = true;
        pixels.close();
    }
}

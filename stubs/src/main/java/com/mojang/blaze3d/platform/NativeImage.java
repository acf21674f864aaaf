// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;

/** An image in memory whose pixels are ABGR. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public void setPixel(int x, int y, int abgr) {
        pixels()[y * width + x] = abgr;
    }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is closed");
        return pixels;
    }

    @Override
    public void close() {
        pixels = null;
    }

    /** Host side: the ARGB copy that Java2D draws. */
    public BufferedImage toBufferedImage() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < width * height; i++) {
            int p = pixels()[i];
            image.setRGB(i % width, i / width, (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >> 16) & 0xFF));
        }
        return image;
    }

    /** Host side: an image read from a PNG. */
    public static NativeImage fromBufferedImage(BufferedImage source) {
        NativeImage image = new NativeImage(source.getWidth(), source.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int p = source.getRGB(x, y);
                image.setPixel(x, y, (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >> 16) & 0xFF));
            }
        }
        return image;
    }
}

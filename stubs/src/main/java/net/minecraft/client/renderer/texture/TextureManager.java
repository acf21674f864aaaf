// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    public synchronized void register(Identifier id, DynamicTexture texture) {
        textures.put(id, texture);
    }

    public synchronized void release(Identifier id) {
        DynamicTexture texture = textures.remove(id);
        if (texture != null) texture.close();
    }

    /** A registered texture, else the PNG at assets/<namespace>/<path> on the classpath. */
    public synchronized DynamicTexture getTexture(Identifier id) {
        DynamicTexture texture = textures.get(id);
        if (texture != null) return texture;
        String resource = "assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = TextureManager.class.getClassLoader().getResourceAsStream(resource)) {
            // A texture file that isn't found throws here; the game's TextureManager logs it and
            // draws its missing-texture pattern instead.
            if (in == null) throw new IllegalStateException("Missing texture " + id + " (" + resource + ")");
            texture = new DynamicTexture(id::toString, NativeImage.fromBufferedImage(ImageIO.read(in)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read texture " + id, e);
        }
        texture.upload();
        textures.put(id, texture);
        return texture;
    }
}

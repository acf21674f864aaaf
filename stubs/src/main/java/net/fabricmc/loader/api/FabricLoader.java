// Stand-in for Fabric, not the real library: only what simply-worldmap and its host need.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path configDir;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * This stub gives null until the host calls setConfigDir; real Fabric always returns the
     * game's config folder.
     */
    public Path getConfigDir() {
        return configDir;
    }

    /** Host side: set before the mod loads. */
    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }

    /** Creates the entrypoint classes that fabric.mod.json on the classpath names under key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        try (InputStream in = FabricLoader.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the classpath");
            JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
            List<T> result = new ArrayList<>();
            JsonArray names = entrypoints.has(key) ? entrypoints.getAsJsonArray(key) : new JsonArray();
            for (var name : names) {
                // Only plain class-name strings work here, while real Fabric also accepts adapter
                // objects and member references.
                result.add(Class.forName(name.getAsString()).asSubclass(type).getDeclaredConstructor().newInstance());
            }
            return result;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the " + key + " entrypoints", e);
        }
    }
}

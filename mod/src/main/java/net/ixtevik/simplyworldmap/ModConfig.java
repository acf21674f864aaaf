package net.ixtevik.simplyworldmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * User-tunable rendering options. Lives in
 * {@code <config>/simply-worldmap.json}. Adding a field is safe: Gson fills
 * any field missing from an older config file with the default value.
 */
public class ModConfig {

    /**
     * Pretty printing keeps the saved file readable for hand edits, which clamp later bounds on
     * load.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir().resolve("simply-worldmap.json");

    /**
     * Null until the first get or load call; load always leaves it non-null.
     */
    private static ModConfig instance;

    // --- Relief shading (software hillshade) ---
    /** Master switch for the "3D relief" hillshade baked into map pixels. */
    public boolean reliefShading = true;
    /** Overall strength of the relief light/shadow swing. 0 = flat, 0.5 = heavy. */
    public float reliefStrength = 0.08f;
    /** Cap on how much a block may be lightened by relief (multiplier above 1). */
    public float reliefHighlightCap = 0.15f;
    /** Cap on how much a block may be darkened by relief (multiplier below 1). */
    public float reliefShadowCap = 0.25f;
    /** Darken map areas cut off from sunlight by overhanging terrain. */
    public boolean depthShadows = true;
    /** How strongly inland / overhang shadow darkens the map. */
    public float depthShadowStrength = 0.04f;
    /** Cap on shadow darkening depth (higher = deeper darks allowed). */
    public float depthShadowCap = 0.20f;

    // --- Overlays ---
    public boolean showChunkGrid = true;
    public boolean showRegionGrid = true;
    public boolean showWaypointLabels = true;

    // --- Background scanning ---
    /** Chunks sampled per tick while background-scanning loaded chunks. */
    public int scanChunksPerTick = 6;
    /** How often loaded chunks are re-sampled to pick up block changes (ms). */
    public int rescanIntervalMs = 5000;
    /** Cap on dirty-chunk GPU uploads per rendered frame. */
    public int maxChunkUploadsPerFrame = 64;

    /**
     * Lazily loads on first access. There is no locking, so two threads calling this first could
     * each run load.
     */
    public static ModConfig get() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    /** Loads the config from disk, creating defaults for any missing field. */
    public static ModConfig load() {
        File file = CONFIG_PATH.toFile();
        if (file.exists()) {
            try {
                String json = Files.readString(CONFIG_PATH);
                // Gson may return null for an empty file, which the null check below turns into
                // defaults.
                instance = GSON.fromJson(json, ModConfig.class);
            } catch (Exception e) {
                // A malformed file is logged and replaced with defaults in memory. The file on
                // disk stays as it is until save runs.
                SimplyWorldmap.LOGGER.error("Failed to read config, using defaults", e);
            }
        }
        if (instance == null) {
            instance = new ModConfig();
        }
        // Clamping runs on defaults as well as on parsed values, so every path returns values in
        // range.
        clamp(instance);
        return instance;
    }

    /** Writes the current settings to disk. */
    public static void save() {
        // With nothing loaded there is nothing to write, so a save before get or load does
        // nothing.
        if (instance == null) {
            return;
        }
        try {
            // Creates the config folder first, because writeString fails if the parent directory
            // is missing.
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(instance));
        } catch (IOException e) {
            SimplyWorldmap.LOGGER.error("Failed to save config", e);
        }
    }

    /** Restores every rendering setting to its compile-time default (in place). */
    public void resetToDefaults() {
        // A fresh instance supplies the field initialisers, so each default is written in only one
        // place. A new field must also be copied here or it will keep its old value.
        ModConfig defaults = new ModConfig();
        reliefShading = defaults.reliefShading;
        reliefStrength = defaults.reliefStrength;
        reliefHighlightCap = defaults.reliefHighlightCap;
        reliefShadowCap = defaults.reliefShadowCap;
        depthShadows = defaults.depthShadows;
        depthShadowStrength = defaults.depthShadowStrength;
        depthShadowCap = defaults.depthShadowCap;
        showChunkGrid = defaults.showChunkGrid;
        showRegionGrid = defaults.showRegionGrid;
        showWaypointLabels = defaults.showWaypointLabels;
        scanChunksPerTick = defaults.scanChunksPerTick;
        rescanIntervalMs = defaults.rescanIntervalMs;
        maxChunkUploadsPerFrame = defaults.maxChunkUploadsPerFrame;
    }

    // Guards against hand-edited configs pushing values out of sane range.
    static void clamp(ModConfig c) {
        // Strength values are capped at 0.5 and caps at 1. For example, a hand-edited
        // reliefStrength of 2.0 becomes 0.5, and -1 becomes 0.
        c.reliefStrength = Math.max(0f, Math.min(0.5f, c.reliefStrength));
        c.reliefHighlightCap = Math.max(0f, Math.min(1f, c.reliefHighlightCap));
        c.reliefShadowCap = Math.max(0f, Math.min(1f, c.reliefShadowCap));
        c.depthShadowStrength = Math.max(0f, Math.min(0.5f, c.depthShadowStrength));
        c.depthShadowCap = Math.max(0f, Math.min(1f, c.depthShadowCap));
        // Keeps at least one chunk of work per tick and per frame so scanning and uploads cannot
        // stall at zero.
        c.scanChunksPerTick = Math.max(1, Math.min(64, c.scanChunksPerTick));
        // 500 ms to 60 s. For example, 100 becomes 500.
        c.rescanIntervalMs = Math.max(500, Math.min(60000, c.rescanIntervalMs));
        c.maxChunkUploadsPerFrame = Math.max(1, Math.min(400, c.maxChunkUploadsPerFrame));
    }
}

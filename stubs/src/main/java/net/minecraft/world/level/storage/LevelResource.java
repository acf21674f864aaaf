// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.world.level.storage;

/** A path inside a world's folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}

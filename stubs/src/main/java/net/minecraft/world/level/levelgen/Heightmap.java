// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        WORLD_SURFACE
    }
}

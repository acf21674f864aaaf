// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

/** The singleplayer server: only its world's name and folder. */
public class IntegratedServer {
    private final WorldData worldData;
    private final Path worldFolder;

    public IntegratedServer(String levelName, Path worldFolder) {
        this.worldData = new WorldData(levelName);
        this.worldFolder = worldFolder;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.id()).normalize();
    }

    public static class WorldData {
        private final String levelName;

        public WorldData(String levelName) {
            this.levelName = levelName;
        }

        public String getLevelName() {
            return levelName;
        }
    }
}

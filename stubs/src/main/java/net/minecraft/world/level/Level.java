// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.world.level;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    /** The stand-in has the overworld only. */
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }
}

// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** The id of an entry in the registry that registry names. */
public record ResourceKey<T>(Identifier registry, Identifier identifier) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        return new ResourceKey<>(registry.identifier(), id);
    }
}

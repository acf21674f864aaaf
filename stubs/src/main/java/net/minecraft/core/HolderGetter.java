// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

@FunctionalInterface
public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);
}

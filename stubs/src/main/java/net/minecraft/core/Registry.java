// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.core;

/** Type marker for registry keys. */
public interface Registry<T> {
}

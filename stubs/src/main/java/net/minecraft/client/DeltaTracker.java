// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client;

/** The time between frames; the stand-in draws each frame on its own. */
public interface DeltaTracker {
}

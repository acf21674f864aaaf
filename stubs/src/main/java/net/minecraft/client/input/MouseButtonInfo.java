// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.input;

/** Button 0 is the left, 1 the right. */
public record MouseButtonInfo(int button, int modifiers) {
}

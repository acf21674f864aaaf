// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
}

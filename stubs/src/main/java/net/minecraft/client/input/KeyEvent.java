// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.input;

/** key carries 41 for Escape, 42 Backspace, 40 Enter and 88 keypad Enter. */
public record KeyEvent(int key, int scancode, int modifiers) {
}

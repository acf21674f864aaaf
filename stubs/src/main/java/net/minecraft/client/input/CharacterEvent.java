// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    /** Printable characters, not the section sign or DEL. */
    public boolean isAllowedChatCharacter() {
        return codepoint >= ' ' && codepoint != 127 && codepoint != 0xA7;
    }

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}

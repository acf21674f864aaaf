// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    /** True once for each click that a key press counted. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    /** Host side: the key that this mapping is bound to. */
    public int key() {
        return key;
    }

    /** Host side: a press of the bound key. */
    public void click() {
        clickCount++;
    }

    public enum Category {
        MISC
    }
}

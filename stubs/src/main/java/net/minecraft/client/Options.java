// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(8);

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }

    public static class OptionInstance<T> {
        private T value;

        public OptionInstance(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}

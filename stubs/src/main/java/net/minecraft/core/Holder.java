// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    record Reference<T>(T value) implements Holder<T> {
    }
}

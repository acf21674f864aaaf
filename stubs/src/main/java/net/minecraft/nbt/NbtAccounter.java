// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.nbt;

/** The size quota of one NBT read. */
public record NbtAccounter(long quota) {
    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }
}

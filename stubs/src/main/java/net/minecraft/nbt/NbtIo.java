// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.IOException;

import net.kyori.adventure.nbt.BinaryTagIO;

public final class NbtIo {
    private NbtIo() {}

    /** Reads one named root compound with adventure-nbt's reader. */
    public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
        return new CompoundTag(BinaryTagIO.unlimitedReader().read(input));
    }
}

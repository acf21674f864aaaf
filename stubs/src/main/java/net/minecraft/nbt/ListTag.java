// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.nbt;

import java.util.Optional;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

/** A list tag, handed on to adventure-nbt's ListBinaryTag. */
public class ListTag {
    private final ListBinaryTag tag;

    public ListTag() {
        this(ListBinaryTag.empty());
    }

    public ListTag(ListBinaryTag tag) {
        this.tag = tag;
    }

    public int size() {
        return tag.size();
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    public Optional<CompoundTag> getCompound(int index) {
        return index < size() ? CompoundTag.as(tag.get(index), CompoundBinaryTag.class).map(CompoundTag::new) : Optional.empty();
    }

    public Optional<String> getString(int index) {
        return index < size() ? CompoundTag.as(tag.get(index), StringBinaryTag.class).map(StringBinaryTag::value) : Optional.empty();
    }
}

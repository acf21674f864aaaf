// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.nbt;

import java.util.Optional;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.LongArrayBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

/** A compound tag, handed on to adventure-nbt's CompoundBinaryTag. */
public class CompoundTag {
    private final CompoundBinaryTag tag;

    public CompoundTag() {
        this(CompoundBinaryTag.empty());
    }

    public CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    static <T extends BinaryTag> Optional<T> as(BinaryTag tag, Class<T> type) {
        return type.isInstance(tag) ? Optional.of(type.cast(tag)) : Optional.empty();
    }

    public boolean contains(String key) {
        return tag.contains(key);
    }

    public Optional<CompoundTag> getCompound(String key) {
        return as(tag.get(key), CompoundBinaryTag.class).map(CompoundTag::new);
    }

    public Optional<ListTag> getList(String key) {
        return as(tag.get(key), ListBinaryTag.class).map(ListTag::new);
    }

    public Optional<long[]> getLongArray(String key) {
        return as(tag.get(key), LongArrayBinaryTag.class).map(LongArrayBinaryTag::value);
    }

    public Optional<Integer> getInt(String key) {
        return as(tag.get(key), NumberBinaryTag.class).map(NumberBinaryTag::intValue);
    }

    public Optional<Byte> getByte(String key) {
        return as(tag.get(key), NumberBinaryTag.class).map(NumberBinaryTag::byteValue);
    }

    public Optional<String> getString(String key) {
        return as(tag.get(key), StringBinaryTag.class).map(StringBinaryTag::value);
    }
}

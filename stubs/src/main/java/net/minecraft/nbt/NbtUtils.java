// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.nbt;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {}

    /** Reads the block named by "Name" (its properties are not kept); an unknown block gives air. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        return tag.getString("Name")
                .flatMap(name -> blocks.get(ResourceKey.create(Registries.BLOCK, Identifier.parse(name))))
                .map(Holder.Reference::value)
                .orElse(Blocks.AIR)
                .defaultBlockState();
    }
}

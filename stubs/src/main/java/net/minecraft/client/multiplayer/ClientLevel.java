// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.resources.ResourceKey;

/** The blocks and biomes that the host placed; a chunk is loaded once it holds a block. */
public class ClientLevel extends Level implements BlockAndTintGetter {
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<BlockPos, Biome> biomes = new ConcurrentHashMap<>();
    private final Set<ChunkPos> chunks = ConcurrentHashMap.newKeySet();

    /** Host side. */
    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        chunks.add(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /** Host side: the biome of one column; plains where none is set. */
    public void setBiome(int x, int z, Biome biome) {
        biomes.put(new BlockPos(x, 0, z), biome);
    }

    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 320;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** WORLD_SURFACE: the y of the top non-air block plus 1, or the bottom of the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY() - 1; y >= getMinY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinY();
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return resolver.getColor(biomes.getOrDefault(new BlockPos(pos.getX(), 0, pos.getZ()), Biome.PLAINS), pos.getX(), pos.getZ());
    }

    public ChunkSource getChunkSource() {
        return (x, z) -> chunks.contains(new ChunkPos(x, z));
    }

    /** Looks entries up in the stand-in's block or biome registry. */
    @SuppressWarnings("unchecked")
    public <T> HolderGetter<T> holderLookup(ResourceKey<? extends Registry<? extends T>> registry) {
        Map<Identifier, ?> entries = registry.equals(Registries.BLOCK) ? Blocks.BY_ID : Biome.BY_ID;
        return key -> Optional.ofNullable((T) entries.get(key.identifier())).map(Holder.Reference::new);
    }

    @FunctionalInterface
    public interface ChunkSource {
        boolean hasChunk(int chunkX, int chunkZ);
    }
}

// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.world.level.block.state;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;

public final class BlockState {
    private final Block block;
    private final MapColor mapColor;

    public BlockState(Block block, MapColor mapColor) {
        this.block = block;
        this.mapColor = mapColor;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public MapColor getMapColor(BlockAndTintGetter level, BlockPos pos) {
        return mapColor;
    }
}

/*
 * Answers tint queries with one biome, read from a region file, and leaves everything else to
 * the client level.
 */
package net.ixtevik.simplyworldmap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class BiomeTintGetter implements BlockAndTintGetter {
    private final ClientLevel level;
    private final Biome biome;

    public BiomeTintGetter(ClientLevel level, Biome biome) {
        this.level = level;
        this.biome = biome;
    }

    @Override
    public int getBlockTint(BlockPos pos, ColorResolver resolver) {
        return resolver.getColor(biome, pos.getX(), pos.getZ());
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }
}

/*
 * The map colour of a block, shared by the live chunk scan and the region file scan so that both
 * colour a block alike.
 */
package net.ixtevik.simplyworldmap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class ColorUtils {
    private ColorUtils() {}

    /**
     * The block's map colour, opaque ARGB. The biome comes from the getter, so a BiomeTintGetter
     * can answer with a biome read from a file.
     */
    public static int getBlockColor(Minecraft minecraft, BlockState state, BlockAndTintGetter level, BlockPos blockPos) {
        MapColor mapColor = state.getMapColor(level, blockPos);
        int col = mapColor.col;

        // Grass, foliage and water colours are replaced with the biome tint at that
        // position.
        if (mapColor == MapColor.GRASS) {
            col = BiomeColors.getAverageGrassColor(level, blockPos);
        } else if (mapColor == MapColor.PLANT) {
            col = BiomeColors.getAverageFoliageColor(level, blockPos);
        } else if (mapColor == MapColor.WATER) {
            col = BiomeColors.getAverageWaterColor(level, blockPos);
        }

        // Alpha is forced opaque.
        return 0xFF000000 | col;
    }
}

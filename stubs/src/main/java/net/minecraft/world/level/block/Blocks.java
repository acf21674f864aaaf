// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    /** The block registry, looked up through ClientLevel.holderLookup. */
    public static final Map<Identifier, Block> BY_ID = new HashMap<>();
    public static final Block AIR = register("air", MapColor.NONE);
    public static final Block GRASS_BLOCK = register("grass_block", MapColor.GRASS);
    public static final Block SAND = register("sand", MapColor.SAND);
    public static final Block STONE = register("stone", MapColor.STONE);
    public static final Block WATER = register("water", MapColor.WATER);
    public static final Block OAK_LEAVES = register("oak_leaves", MapColor.PLANT);
    public static final Block SNOW = register("snow", MapColor.SNOW);

    private Blocks() {}

    private static Block register(String name, MapColor mapColor) {
        Block block = new Block(mapColor);
        BY_ID.put(Identifier.withDefaultNamespace(name), block);
        return block;
    }
}

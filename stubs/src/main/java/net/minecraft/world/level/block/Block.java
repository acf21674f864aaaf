// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    private final Identifier id;
    private final BlockState defaultState;

    public Block(Identifier id, MapColor mapColor) {
        this.id = id;
        this.defaultState = new BlockState(this, mapColor);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}

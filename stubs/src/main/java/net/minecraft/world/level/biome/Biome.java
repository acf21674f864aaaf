// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class Biome {
    /** The biome registry, looked up through ClientLevel.holderLookup. */
    public static final Map<Identifier, Biome> BY_ID = new HashMap<>();
    public static final Biome PLAINS = register("plains", 0x91BD59, 0x77AB2F, 0x3F76E4);
    public static final Biome DESERT = register("desert", 0xBFB755, 0xAEA42A, 0x3F76E4);

    private final int grassColor;
    private final int foliageColor;
    private final int waterColor;

    private Biome(int grassColor, int foliageColor, int waterColor) {
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
        this.waterColor = waterColor;
    }

    private static Biome register(String name, int grass, int foliage, int water) {
        Biome biome = new Biome(grass, foliage, water);
        BY_ID.put(Identifier.withDefaultNamespace(name), biome);
        return biome;
    }

    /**
     * Ignores x and z and gives one fixed colour; the game's Biome derives grass colour from its
     * climate and can vary it by position, as in swamps.
     */
    public int getGrassColor(double x, double z) {
        return grassColor;
    }

    public int getFoliageColor() {
        return foliageColor;
    }

    public int getWaterColor() {
        return waterColor;
    }
}

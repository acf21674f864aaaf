// Stand-in for Fabric, not the real library: only what simply-worldmap and its host need.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = Collections.synchronizedMap(new LinkedHashMap<>());

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** Host side: the elements that every in-game frame draws, in order. */
    public static Map<Identifier, HudElement> elements() {
        return ELEMENTS;
    }
}

// Stand-in for Fabric, not the real library: only what simply-worldmap and its host need.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private static final List<KeyMapping> KEY_MAPPINGS = new CopyOnWriteArrayList<>();

    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        KEY_MAPPINGS.add(keyMapping);
        return keyMapping;
    }

    /** Host side: the registered key mappings, which a key press clicks. */
    public static List<KeyMapping> keyMappings() {
        return KEY_MAPPINGS;
    }
}

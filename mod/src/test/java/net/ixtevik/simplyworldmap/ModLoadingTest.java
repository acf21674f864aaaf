/*
 * Checks that the Fabric loader finds the mod's main, client and datagen entrypoints, and that the
 * datagen entrypoint runs on a fresh generator. It then checks what the client entrypoint
 * registered during the test host's boot: the open-map key on M, one end-of-tick listener, one
 * join listener and one disconnect listener, and a WaypointHudElement. Finally, the English
 * language file must contain the key's translation name.
 */
package net.ixtevik.simplyworldmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ModLoadingTest extends TestHost {

    @Test
    void entrypointsLoadAndRegisterWithTheHost() throws Exception {
        FabricLoader loader = FabricLoader.getInstance();
        // Only the first entrypoint of each kind is checked, so the mod's class must come first.
        assertInstanceOf(SimplyWorldmap.class, loader.getEntrypoints("main", ModInitializer.class).get(0));
        assertInstanceOf(SimplyWorldmapClient.class, loader.getEntrypoints("client", ClientModInitializer.class).get(0));
        DataGeneratorEntrypoint datagen = loader.getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class).get(0);
        // Only checks that generation runs without throwing.
        datagen.onInitializeDataGenerator(new FabricDataGenerator());

        // What the host's boot ran: the client entrypoint registered all of this.
        assertNotNull(SimplyWorldmapClient.getInstance());
        // The open-map key must be the first key mapping registered.
        KeyMapping key = KeyMappingHelper.keyMappings().get(0);
        assertEquals("key.simply-worldmap.open_map", key.getName());
        assertEquals(GLFW.GLFW_KEY_M, key.key());
        // Exactly one listener per event; registering twice would fail these counts.
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
        assertEquals(1, ClientPlayConnectionEvents.JOIN.listeners().size());
        assertEquals(1, ClientPlayConnectionEvents.DISCONNECT.listeners().size());
        assertTrue(HudElementRegistry.elements().values().stream().anyMatch(WaypointHudElement.class::isInstance));

        // A missing file gives a null stream, and readAllBytes then throws, failing the test.
        try (InputStream lang = getClass().getClassLoader().getResourceAsStream("assets/simply-worldmap/lang/en_us.json")) {
            String text = new String(lang.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text.contains("\"key.simply-worldmap.open_map\""));
        }
    }
}

/*
 * Drives SettingsScreen with clicks, reads the saved JSON with Gson and checks the map's pixels.
 * firstUse clears ModConfig's static instance through reflection, so the next get() reads the file
 * again, as the mod does on first use. After each test the file is deleted and the config is
 * reread, so every test starts from the defaults.
 */
package net.ixtevik.simplyworldmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsTest extends TestHost {
    /** The settings panel's rows start at y 38, 14 apart; its buttons are at y 235. */
    private static final Path FILE = CONFIG_DIR.resolve("simply-worldmap.json");
    private static final Gson GSON = new Gson();

    private static void clickRow(int row, int button) {
        // Two pixels below the top of row n (38 + 14 * n) and at x 130, inside the row's width.
        click(130, 40 + 14 * row, button);
    }

    /** The config as the mod first reads it from the file. */
    private static ModConfig firstUse() throws ReflectiveOperationException {
        Field instance = ModConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the cached instance gone, ModConfig.get() loads the file again.
        instance.set(null, null);
        return ModConfig.get();
    }

    @AfterEach
    void removeFile() throws Exception {
        Files.deleteIfExists(FILE);
        firstUse();
    }

    @Test
    void clicksChangeTheSavedSettingsAndTheMap() throws Exception {
        join("settings " + System.nanoTime(), new ClientLevel(), 0, 0);
        MapManager map = MapManager.getInstance();
        // A flat grey 3 by 3 chunk area with one column raised to 70 at block 24, 24; the column
        // south of it falls in its shadow.
        for (int x = 0; x < 48; x++) for (int z = 0; z < 48; z++) map.setBlock(x, z, 0xFF808080, x == 24 && z == 24 ? 70 : 64);
        MC.gui.setScreen(new MapScreen());
        Screen mapScreen = screen();
        assertTrue((pixel(MC.drawFrame(0, 0), CX + 24, CY + 25) & 0xFF) < 0x80);

        click(15, 15, 0);
        // The map's top-left menu, then its Settings item.
        click(45, 45, 0);
        assertInstanceOf(SettingsScreen.class, screen());
        // Rows 0 and 4 switch relief shading and depth shadows off; row 11 raises the rescan
        // interval by 500; ten right clicks on row 10 run the chunks-per-tick value down to its
        // minimum of 1.
        clickRow(0, 0);
        clickRow(4, 0);
        clickRow(11, 0);
        for (int i = 0; i < 10; i++) clickRow(10, 1);
        // Closing goes through onClose, which saves the file and returns to this same map screen.
        MC.pressKey(41);
        assertSame(mapScreen, screen());

        JsonObject saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertEquals(false, saved.get("reliefShading").getAsBoolean());
        assertEquals(false, saved.get("depthShadows").getAsBoolean());
        assertEquals(1000, saved.get("rescanIntervalMs").getAsInt());
        assertEquals(1, saved.get("scanChunksPerTick").getAsInt());
        // Without relief and depth shadows the texture's pixels are the plain colours.
        assertEquals(0xFF808080, pixel(MC.drawFrame(0, 0), CX + 24, CY + 25));
        assertEquals(0xFF808080, pixel(MC.drawFrame(0, 0), CX + 24, CY + 24));
    }

    @Test
    void resetRestoresTheDefaultsAndDoneSaves() throws Exception {
        ModConfig config = ModConfig.get();
        config.reliefStrength = 0.3f;
        config.maxChunkUploadsPerFrame = 7;
        Screen parent = new MapScreen();
        MC.gui.setScreen(new SettingsScreen(parent));
        // Reset to Defaults at y 235, inside the button row; Done is the click at x 250.
        click(130, 235, 0);
        assertEquals(GSON.toJson(new ModConfig()), GSON.toJson(config));
        click(250, 235, 0);
        assertSame(parent, screen());
        // Done wrote the defaults to the file.
        assertEquals(GSON.toJson(new ModConfig()), GSON.toJson(GSON.fromJson(Files.readString(FILE), ModConfig.class)));
    }

    @Test
    void theFileIsClampedAndAMalformedOneGivesTheDefaults() throws Exception {
        Files.writeString(FILE, "{\"reliefStrength\": 2.0, \"depthShadowCap\": -1, \"scanChunksPerTick\": 0, \"rescanIntervalMs\": 100, \"showChunkGrid\": false}");
        ModConfig config = firstUse();
        // Out-of-range values are clamped on load: 2.0 becomes 0.5, -1 becomes 0, 0 becomes 1 and
        // 100 becomes 500. A valid false is kept, and a field missing from the file keeps 0.25.
        assertEquals(0.5f, config.reliefStrength);
        assertEquals(0f, config.depthShadowCap);
        assertEquals(1, config.scanChunksPerTick);
        assertEquals(500, config.rescanIntervalMs);
        assertEquals(false, config.showChunkGrid);
        assertEquals(0.25f, config.reliefShadowCap);

        Files.writeString(FILE, "{ not json");
        // A file that fails to parse gives a config equal to a new ModConfig.
        assertEquals(GSON.toJson(new ModConfig()), GSON.toJson(firstUse()));
    }
}

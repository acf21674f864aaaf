/*
 * Drives the waypoint features as a player would: right-clicking the map, typing into the editor,
 * pressing keys and clicking its buttons. Each test then checks the stored waypoint fields, drawn
 * pixels or recorded text. Under the default settings a click at CX + 20, CY + 30 lands on block
 * 20, 30, because the map is centred on the player at 0, 0 and shows one block per GUI pixel.
 * Worlds get System.nanoTime names, so each test starts with an empty waypoint list.
 */
package net.ixtevik.simplyworldmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;

import org.junit.jupiter.api.Test;

class WaypointTest extends TestHost {
    /** The editor's panel has its top left at 128, 41 in the 480x270 window; its buttons are at y 210. */
    private static final int BUTTONS_Y = 210;
    /**
     * The checks after each join read through this one reference, so they rely on getWaypoints
     * giving the list the manager keeps rather than a copy.
     */
    private final MapManager map = MapManager.getInstance();
    private final List<MapManager.Waypoint> waypoints = map.getWaypoints();

    private static void type(String text) {
        text.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
    }

    /** Right-clicks the map at x, y and picks Create Waypoint. */
    private static void createAt(int x, int y) {
        click(x, y, 1);
        // The Create Waypoint entry is 5 right of and 50 below the right-clicked point.
        click(x + 5, y + 50, 0);
        assertInstanceOf(WaypointEditScreen.class, screen());
    }

    @Test
    void createsWaypointsThroughTheContextMenuAndEditor() {
        join("create " + System.nanoTime(), new ClientLevel(), 0, 0);
        // Block 20, 30 mapped at height 70 is where the waypoint's y of 70 below comes from.
        map.setBlock(20, 30, 0xFF808080, 70);
        MC.gui.setScreen(new MapScreen());
        Screen mapScreen = screen();

        createAt(CX + 20, CY + 30);
        // The typed text is appended to the default name, here WP 20,30, and the key press below
        // removes the x.
        type("!x");
        MC.pressKey(42);
        // These three clicks produce the colour, icon 3 and hidden flag checked below.
        click(145 + 2 * 22, 115, 0);
        click(145 + 3 * 24, 155, 0);
        click(150, 180, 0);
        click(150, BUTTONS_Y, 0);
        // Saving returns to the same MapScreen object that opened the editor.
        assertSame(mapScreen, screen());
        MapManager.Waypoint wp = waypoints.get(0);
        assertEquals(List.of("WP 20,30!", 20.0, 70.0, 30.0, 0xFFFFFF55, 3, true),
                List.of(wp.name, wp.x, wp.y, wp.z, wp.color, wp.icon, wp.hidden));

        // The map draws the icon in its colour, and the label while labels are on.
        assertEquals(0xFFFFFF55, pixel(MC.drawFrame(0, 0), CX + 20, CY + 30));
        RecordingGraphics graphics = new RecordingGraphics();
        screen().extractRenderState(graphics, 0, 0, 0f);
        assertTrue(graphics.texts.contains("WP 20,30!"));
        // This does not leak into later tests, because resetSettings restores the defaults, under
        // which labels show.
        ModConfig.get().showWaypointLabels = false;
        graphics = new RecordingGraphics();
        screen().extractRenderState(graphics, 0, 0, 0f);
        assertFalse(graphics.texts.contains("WP 20,30!"));

        // A blank name becomes "Waypoint"; an unmapped spot gives y 64. Enter saves.
        createAt(CX - 50, CY);
        // Ten presses of the key that removed the x are enough to empty the default name.
        for (int i = 0; i < 10; i++) MC.pressKey(42);
        MC.pressKey(40);
        assertEquals(List.of("Waypoint", 64.0), List.of(waypoints.get(1).name, waypoints.get(1).y));

        // Names stop at 32 characters; Escape cancels.
        createAt(CX - 80, CY);
        type("a".repeat(40));
        // This key press also saves, since a third waypoint exists afterwards.
        MC.pressKey(88);
        assertEquals(32, waypoints.get(2).name.length());
        createAt(CX - 100, CY);
        MC.pressKey(41);
        assertSame(mapScreen, screen());
        assertEquals(3, waypoints.size());
    }

    @Test
    void editsAndDeletesAWaypointFromTheMap() {
        join("edit " + System.nanoTime(), new ClientLevel(), 0, 0);
        MapManager.Waypoint camp = new MapManager.Waypoint("Camp", 10, 64, 10);
        map.addWaypoint(camp);
        MC.gui.setScreen(new MapScreen());

        // Right-clicking camp's marker at block 10, 10 opens its editor directly rather than the
        // context menu.
        click(CX + 10, CY + 10, 1);
        type("!");
        click(150, BUTTONS_Y, 0);
        // The edit changes camp in place, so the list still holds that same object, now renamed.
        assertEquals(List.of(camp), waypoints);
        assertEquals("Camp!", camp.name);

        click(CX + 10, CY + 10, 1);
        // The button at x 215 deletes.
        click(215, BUTTONS_Y, 0);
        assertTrue(waypoints.isEmpty());
    }

    @Test
    void waypointsBelongToTheirWorld() {
        String home = "home " + System.nanoTime();
        join(home, new ClientLevel(), 0, 0);
        MapManager.Waypoint base = new MapManager.Waypoint("Base", 1, 2, 3);
        base.icon = 4;
        base.hidden = true;
        map.addWaypoint(base);
        MC.leaveWorld();

        join("elsewhere " + System.nanoTime(), new ClientLevel(), 0, 0);
        assertTrue(waypoints.isEmpty());
        MC.leaveWorld();

        // Each join gets a fresh server folder, so the name is all this world shares with the
        // first one.
        join(home, new ClientLevel(), 0, 0);
        MapManager.Waypoint loaded = waypoints.get(0);
        assertEquals(List.of("Base", 1.0, 2.0, 3.0, base.color, 4, true),
                List.of(loaded.name, loaded.x, loaded.y, loaded.z, loaded.color, loaded.icon, loaded.hidden));
    }

    @Test
    void hudShowsWaypointsInFrontWithTheirDistance() {
        // The player's eyes are at 0, 65.62, 0, looking along +Z.
        join("hud " + System.nanoTime(), new ClientLevel(), 0, 0);
        map.addWaypoint(new MapManager.Waypoint("Ahead", 0, 65.62, 100));
        // About 1234 blocks away, shown rounded as 1.2km.
        map.addWaypoint(new MapManager.Waypoint("Far", 30, 70, 1234));
        MapManager.Waypoint secret = new MapManager.Waypoint("Secret", 5, 65, 50);
        // Secret is in front but hidden, and Behind lies behind the camera, so neither name is
        // recorded.
        secret.hidden = true;
        map.addWaypoint(secret);
        map.addWaypoint(new MapManager.Waypoint("Behind", 0, 65, -100));

        RecordingGraphics graphics = new RecordingGraphics();
        HudElementRegistry.elements().values().forEach(e -> e.extractRenderState(graphics, new DeltaTracker() {}));
        assertEquals(List.of("Ahead", "100m", "Far", "1.2km"), graphics.texts);

        // Not while a screen is open.
        MC.gui.setScreen(new MapScreen());
        RecordingGraphics underScreen = new RecordingGraphics();
        HudElementRegistry.elements().values().forEach(e -> e.extractRenderState(underScreen, new DeltaTracker() {}));
        assertTrue(underScreen.texts.isEmpty());
    }
}

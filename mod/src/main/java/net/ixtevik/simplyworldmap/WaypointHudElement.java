/*
 * Draws a floating marker above each visible waypoint in the player's view. Each frame it projects
 * the waypoint onto the screen with the camera's forward, up and left vectors and its field of
 * view. It then draws the icon with the name and horizontal distance above it. Nothing is drawn
 * without a player and level, while any screen is open, or when there are no waypoints.
 */
package net.ixtevik.simplyworldmap;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Vector3fc;

public class WaypointHudElement implements HudElement {

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.gui.screen() != null) return;

        List<MapManager.Waypoint> waypoints = MapManager.getInstance().getWaypoints();
        if (waypoints.isEmpty()) return;

        int screenW = mc.getWindow().getGuiScaledWidth();
        int screenH = mc.getWindow().getGuiScaledHeight();
        int centerX = screenW / 2;
        int centerY = screenH / 2;

        Camera camera = mc.gameRenderer.mainCamera();
        double camX = camera.position().x, camY = camera.position().y, camZ = camera.position().z;

        Vector3fc fwd = camera.forwardVector();
        Vector3fc up  = camera.upVector();
        Vector3fc lft = camera.leftVector();

        float tanHalfFov = (float) Math.tan(Math.toRadians(camera.getFov() / 2.0));
        // Pixels per unit of tangent, so a point at the edge of the vertical field of view lands
        // on the top or bottom edge. For example, a 70° FOV gives tan 35° ≈ 0.70, and with centerY
        // 120 that is about 171.
        float projScale  = centerY / tanHalfFov;

        for (MapManager.Waypoint wp : waypoints) {
            if (wp.hidden) continue;
            float dx = (float)(wp.x - camX);
            float dy = (float)(wp.y - camY);
            float dz = (float)(wp.z - camZ);

            float camFwd = dx * fwd.x() + dy * fwd.y() + dz * fwd.z();
            // Skips points behind or almost level with the camera plane, which also keeps the
            // divisions below away from near-zero depth.
            if (camFwd <= 0.01f) continue;

            // The camera gives a left vector, so the sign is flipped to get a rightward offset
            // that grows with screen x.
            float camRgt = -(dx * lft.x() + dy * lft.y() + dz * lft.z());
            float camUp  =   dx * up.x()  + dy * up.y()  + dz * up.z();

            float sx = centerX + (camRgt / camFwd) * projScale;
            // Subtracted because screen y grows downward while camUp grows upward.
            float sy = centerY - (camUp  / camFwd) * projScale;

            if (sx < 0 || sx > screenW || sy < 0 || sy > screenH) continue;

            // Horizontal distance only; height difference is ignored.
            double flatDist = Math.sqrt((wp.x - camX) * (wp.x - camX) + (wp.z - camZ) * (wp.z - camZ));
            String distStr = formatDist(flatDist);

            int isx = (int) sx, isy = (int) sy;
            int nameW = mc.font.width(wp.name);
            int distW = mc.font.width(distStr);

            WaypointIcons.draw(graphics, wp.icon, isx, isy, 5, wp.color);
            graphics.text(mc.font, wp.name, isx - nameW / 2, isy - 22, wp.color, true);
            graphics.text(mc.font, distStr, isx - distW / 2, isy - 12, 0xFFFFFFFF, true);
        }
    }

    private static String formatDist(double dist) {
        // Locale.US forces a dot decimal separator. For example, 1534 gives "1.5km", while 999.6
        // stays under the threshold and rounds to "1000m".
        if (dist >= 1000) return String.format(Locale.US, "%.1fkm", dist / 1000.0);
        return String.format(Locale.US, "%.0fm", dist);
    }
}

// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public final ClientPacketListener connection = new ClientPacketListener();
    /** Host side: the chat lines shown so far. */
    public final List<String> chat = new CopyOnWriteArrayList<>();
    public int tickCount;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;

    public LocalPlayer(double x, double y, double z, float yRot, float xRot) {
        moveTo(x, y, z, yRot, xRot);
    }

    /** Host side. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double getX() {
        return x;
    }

    public double getZ() {
        return z;
    }

    /**
     * The eye is always 1.62 above the feet, the game's standing height; unlike the game, it
     * doesn't drop when the player crouches, swims or sleeps.
     */
    public double getEyeY() {
        return y + 1.62;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void sendSystemMessage(Component message) {
        chat.add(message.getString());
        System.out.println("[chat] " + message.getString());
    }
}

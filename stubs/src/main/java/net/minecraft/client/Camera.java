// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** The view from the player's eyes: yaw 0 faces +Z, where left is +X; positive pitch looks down. */
public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private LocalPlayer player() {
        return minecraft.player;
    }

    public Vec3 position() {
        return new Vec3(player().getX(), player().getEyeY(), player().getZ());
    }

    public Vector3fc forwardVector() {
        double yaw = Math.toRadians(player().getYRot());
        double pitch = Math.toRadians(player().getXRot());
        return new Vector3f((float) (-Math.sin(yaw) * Math.cos(pitch)), (float) -Math.sin(pitch), (float) (Math.cos(yaw) * Math.cos(pitch)));
    }

    public Vector3fc leftVector() {
        double yaw = Math.toRadians(player().getYRot());
        return new Vector3f((float) Math.cos(yaw), 0f, (float) Math.sin(yaw));
    }

    public Vector3fc upVector() {
        return new Vector3f(forwardVector()).cross(leftVector());
    }

    public float getFov() {
        return 70f;
    }
}

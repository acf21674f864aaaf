// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.multiplayer;

public class ServerData {
    public final String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}

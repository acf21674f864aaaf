// Stand-in for the game client, not the real game: only what simply-worldmap and its host need.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The connection to the server; no server runs here, so commands are only recorded and printed. */
public class ClientPacketListener {
    /** Host side: the commands sent so far. */
    public final List<String> sentCommands = new CopyOnWriteArrayList<>();

    public void sendCommand(String command) {
        sentCommands.add(command);
        System.out.println("[command] /" + command);
    }
}

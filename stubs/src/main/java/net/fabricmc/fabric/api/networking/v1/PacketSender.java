// Stand-in for Fabric, not the real library: only what simply-worldmap and its host need.
package net.fabricmc.fabric.api.networking.v1;

/** Sends custom packets to the server; the stand-in has no server, so it has no members. */
public interface PacketSender {
}

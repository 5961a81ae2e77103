// Stand-in for Fabric API's PacketSender: the sending side handed to connection events.
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to the other side of a connection; nothing here sends through it. */
public interface PacketSender {
}

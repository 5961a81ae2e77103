// Stand-in for NeoForge's IPayloadContext: where a payload was received.
package net.neoforged.neoforge.network.handling;

/** The context a payload handler runs in; the mod reads nothing from it. */
public interface IPayloadContext {
}

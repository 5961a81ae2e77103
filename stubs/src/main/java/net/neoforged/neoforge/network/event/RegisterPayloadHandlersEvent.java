// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted on the mod bus for mods to register their payloads.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Mods register their payload types and handlers here. */
public class RegisterPayloadHandlersEvent extends Event {
    /** A registrar for payloads of a network version; one client and server of one build always agree on it. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}

// Stand-in for NeoForge's ModConfigEvent: posted on the mod bus when a config file is read.
package net.neoforged.fml.event.config;

import net.neoforged.bus.api.Event;

/** A config file was read: at start ({@link Loading}) or after it changed ({@link Reloading}). */
public abstract class ModConfigEvent extends Event {
    /** The file was read for the first time. */
    public static class Loading extends ModConfigEvent {
    }

    /** The file changed on disk and was read again. */
    public static class Reloading extends ModConfigEvent {
    }
}

// Stand-in for NeoForge's NeoForge class: holds the game event bus (the real net.neoforged:bus).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** NeoForge's game-wide events. */
public final class NeoForge {
    /** The game event bus; one per process, so its listeners outlive a game started again in the same JVM. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}

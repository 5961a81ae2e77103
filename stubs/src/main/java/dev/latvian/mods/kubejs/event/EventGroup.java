// Stand-in for KubeJS's EventGroup: a named set of events, a global in scripts (e.g. EmbersTextEvents).
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** A group of events; scripts listen with {@code Group.event(e => ...)}. */
public final class EventGroup {
    /** The global name scripts know the group by. */
    public final String name;
    /** The group's events. */
    public final List<EventHandler> handlers = new ArrayList<>();

    private EventGroup(String name) {
        this.name = name;
    }

    /** A new, empty group. */
    public static EventGroup of(String name) {
        return new EventGroup(name);
    }

    /** Adds an event that client scripts listen to. */
    public EventHandler client(String name, Supplier<Class<? extends KubeEvent>> eventType) {
        EventHandler handler = new EventHandler(name, ScriptType.CLIENT);
        handlers.add(handler);
        return handler;
    }
}

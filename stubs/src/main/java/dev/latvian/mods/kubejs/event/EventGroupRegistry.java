// Stand-in for KubeJS's EventGroupRegistry: where plugins register their event groups.
package dev.latvian.mods.kubejs.event;

import java.util.ArrayList;
import java.util.List;

/** The event groups the plugins registered. */
public final class EventGroupRegistry {
    /** The groups, in the order registered. */
    public final List<EventGroup> groups = new ArrayList<>();

    /** Registers a group; its events start with no listeners, as the scripts are loaded anew. */
    public void register(EventGroup group) {
        group.handlers.forEach(handler -> handler.listeners.clear());
        groups.add(group);
    }
}

// Stand-in for KubeJS's EventHandler: one event of a group, with the script functions listening to it.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** One event: scripts of its type listen; Java code posts. */
public final class EventHandler {
    /** The name scripts call on the group, e.g. {@code itemTooltip}. */
    public final String name;
    /** The scripts that may listen. */
    public final ScriptType type;
    final List<Function> listeners = new ArrayList<>();

    EventHandler(String name, ScriptType type) {
        this.name = name;
        this.type = type;
    }

    /** Adds a script function as a listener. */
    public void listen(Function listener) {
        listeners.add(listener);
    }

    /** Whether any script listens. */
    public boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /** Calls every listener of scripts of {@code type} with the event, in the order they listened. */
    public void post(ScriptType type, KubeEvent event) {
        if (type != this.type) {
            return;
        }
        try (Context cx = Context.enter()) {
            for (Function listener : List.copyOf(listeners)) {
                Scriptable scope = ScriptableObject.getTopLevelScope(listener);
                listener.call(cx, scope, scope, new Object[] {Context.javaToJS(event, scope)});
            }
        }
    }
}

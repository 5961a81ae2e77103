// Stand-in for Fabric API's Event: listeners registered in order, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** An event: {@link #register} adds a listener; {@link #invoker()} calls every listener. */
public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** {@code combine} builds the invoker over the live listener list. */
    public Event(Function<List<T>, T> combine) {
        this.invoker = combine.apply(listeners);
        ALL.add(this);
    }

    /** Drops every listener of every event; the stand-in loader starts each game afresh. */
    public static void clearAll() {
        for (Event<?> event : ALL) event.listeners.clear();
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}

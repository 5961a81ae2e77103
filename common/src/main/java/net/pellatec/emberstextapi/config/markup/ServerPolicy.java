package net.pellatec.emberstextapi.config.markup;

/** Cached server-sent policy. Defaults to allowAll until one is set, and after clear. */
public final class ServerPolicy {
    /**
     * Volatile, so a policy set on one thread is seen by readers on other threads.
     */
    private static volatile MarkupPolicy current = MarkupPolicy.allowAll();
    private ServerPolicy() {}

    public static void set(MarkupPolicy policy) { current = policy; }
    public static void clear() { current = MarkupPolicy.allowAll(); }
    public static MarkupPolicy get() { return current; }
}

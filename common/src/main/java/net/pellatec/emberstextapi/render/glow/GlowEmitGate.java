package net.pellatec.emberstextapi.render.glow;

/**
 * Per-thread "swallow this glow emission" flag.
 *
 * <p>Nested {@code push}/{@code pop} pairs are counted; emission stays
 * suppressed until every scope has been popped.
 */
public final class GlowEmitGate {
    /**
     * Each thread gets a one-element array that is incremented in place, so push and pop never
     * need ThreadLocal.set.
     */
    private static final ThreadLocal<int[]> SUPPRESS_DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private GlowEmitGate() {
    }

    public static void push() {
        SUPPRESS_DEPTH.get()[0]++;
    }

    public static void pop() {
        int[] d = SUPPRESS_DEPTH.get();
        // Extra pops stop at zero, so a later push still suppresses.
        if (d[0] > 0) d[0]--;
    }

    /** {@code true} if the calling thread is currently inside a suppression scope. */
    public static boolean isSuppressed() {
        return SUPPRESS_DEPTH.get()[0] > 0;
    }
}

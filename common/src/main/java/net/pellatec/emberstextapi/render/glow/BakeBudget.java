package net.pellatec.emberstextapi.render.glow;

/**
 * Rolling per-window quota. Time is always supplied by the caller, so the
 * budget never reads the clock itself.
 */
final class BakeBudget {
    private final long maxPerWindow;
    private final long windowNanos;
    private boolean started;
    private long windowStart;
    private long used;

    BakeBudget(long maxPerWindow, long windowNanos) {
        this.maxPerWindow = maxPerWindow;
        this.windowNanos = windowNanos;
    }

    /**
     * A window starts on the first call, or at the first call after windowNanos has elapsed. It is
     * anchored to that call, not to fixed boundaries.
     */
    private void roll(long nowNanos) {
        if (!started || nowNanos - windowStart >= windowNanos) {
            started = true;
            windowStart = nowNanos;
            used = 0;
        }
    }

    /** Consumes one unit if the current window still has room. */
    boolean tryConsume(long nowNanos) {
        roll(nowNanos);
        if (used >= maxPerWindow) {
            return false;
        }
        used++;
        return true;
    }

    /** No pre-charge: the caller measures the work and {@link #charge}s the actual cost after. */
    boolean hasRoom(long nowNanos) {
        roll(nowNanos);
        return used < maxPerWindow;
    }

    /**
     * Can push used past the maximum. Example: a 7 ms charge against a 5 ms window keeps hasRoom
     * false until the next window.
     */
    void charge(long nowNanos, long units) {
        roll(nowNanos);
        used += units;
    }
}

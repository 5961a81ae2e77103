package net.pellatec.emberstextapi.render;

/**
 * Per-thread suppression flag for per-character rendering.
 *
 * <p>A counter rather than a boolean, so nested {@code push}/{@code pop}
 * pairs keep the outer scope suppressed after an inner scope ends.
 */
public final class PerCharRenderGate {
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    private PerCharRenderGate() {
    }

    public static void push() {
        DEPTH.get()[0]++;
    }

    public static void pop() {
        int[] d = DEPTH.get();
        // Extra pops stop at zero. A negative count would make the next push leave rendering
        // unsuppressed.
        if (d[0] > 0) d[0]--;
    }

    public static boolean isSuppressed() {
        return DEPTH.get()[0] > 0;
    }
}

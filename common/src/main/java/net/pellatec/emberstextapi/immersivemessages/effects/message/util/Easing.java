package net.pellatec.emberstextapi.immersivemessages.effects.message.util;

/**
 * Minimal easing helpers. All functions expect an interpolation parameter
 * in the range [0,1] and return an eased value in the same range.
 */
public final class Easing {

    /**
     * Supported easing curves. Extend as you need. The order of the constants does not affect
     * apply(), which dispatches by name.
     */
    public enum Curve {
        LINEAR,
        EASE_IN_CUBIC,
        EASE_OUT_CUBIC,
        EASE_IN_OUT_CUBIC
    }

    private Easing() {}

    /** Clamp to [0,1] for safety. */
    public static float clamp01(float t) {
        return t < 0f ? 0f : (t > 1f ? 1f : t);
    }

    public static float linear(float t) {
        return clamp01(t);
    }

    public static float easeOutCubic(float t) {
        float u = 1f - clamp01(t);
        // This mirrors easeInCubic around the midpoint. For example, t=0.5 gives u=0.5 and returns
        // 1 - 0.125 = 0.875.
        return 1f - u * u * u;
    }

    public static float easeInCubic(float t) {
        float u = clamp01(t);
        return u * u * u;
    }

    public static float easeInOutCubic(float t) {
        float u = clamp01(t);
        // Both halves meet at 0.5 (4*0.125 = 0.5 and 1 - 1/2 = 0.5), so the curve is continuous.
        return (u < 0.5f)
                ? 4f * u * u * u
                : 1f - (float)Math.pow(-2f * u + 2f, 3) / 2f;
    }

    /** Apply a chosen curve to the interpolation value. */
    public static float apply(Curve curve, float t) {
        // This switch has no default, so adding a Curve constant will not compile until it is
        // handled here. A null curve throws NullPointerException.
        return switch (curve) {
            case LINEAR -> linear(t);
            case EASE_OUT_CUBIC -> easeOutCubic(t);
            case EASE_IN_CUBIC -> easeInCubic(t);
            case EASE_IN_OUT_CUBIC -> easeInOutCubic(t);
        };
    }
}

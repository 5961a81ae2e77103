package net.pellatec.emberstextapi.immersivemessages.effects.params;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Range checks for params read outside a {@link ParamSchema}.
 */
public final class ValidationHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(ValidationHelper.class);

    private ValidationHelper() {}

    /** {@code value} held within {@code min..max}; a value outside is logged with its effect and key. */
    public static float clamp(String effectName, String key, float value, float min, float max) {
        if (value >= min && value <= max) return value;
        float clamped = Math.max(min, Math.min(max, value));
        LOGGER.warn("Effect '{}': param '{}' value {} out of range, using {}", effectName, key, value, clamped);
        return clamped;
    }
}

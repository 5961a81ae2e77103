/*
 * Checks the order in which client settings decide whether an effect renders: reduceMotion wins
 * first, then a per-effect entry, then a per-category entry.
 */
package net.pellatec.emberstextapi.config.markup;

import java.util.List;
import java.util.Map;

import net.pellatec.emberstextapi.config.ClientConfig;
import net.pellatec.emberstextapi.config.ConfigValues;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EffectGateTest {

    /**
     * Holds only the three effect keys; entries take the form "name=true" or "name=false".
     */
    private static ClientConfig config(boolean reduceMotion, List<String> perEffect, List<String> perCategory) {
        return new ClientConfig(new ConfigValues(Map.of("effects.reduceMotion", reduceMotion,
                "effects.perEffect", perEffect, "effects.perCategory", perCategory)));
    }

    @Test
    void reduceMotionBeatsPerEffectTrue() {
        ClientConfig config = config(true, List.of("wave=true"), List.of());
        // reduceMotion turns wave off even though its own entry says true, while rainbow stays on,
        // so reduceMotion does not cover rainbow.
        assertFalse(EffectGate.shouldRender("wave", config));
        assertTrue(EffectGate.shouldRender("rainbow", config));
    }

    @Test
    void perEffectBeatsPerCategory() {
        ClientConfig config = config(false, List.of("rainbow=true", "shake=false"), List.of("color=false"));
        assertTrue(EffectGate.shouldRender("rainbow", config));
        // fade has no entry of its own, so color=false decides it, which places fade in the color
        // category.
        assertFalse(EffectGate.shouldRender("fade", config));
        assertFalse(EffectGate.shouldRender("shake", config));
        assertTrue(EffectGate.shouldRender("wave", config));
    }

    @Test
    void categoryKeysAreMatchedLowercase() {
        ClientConfig config = config(false, List.of(), List.of("MOTION=false"));
        // "MOTION" matches once lowercased, and it disables "Wave" while rainbow, outside that
        // category, stays on.
        assertFalse(EffectGate.shouldRender("Wave", config));
        assertTrue(EffectGate.shouldRender("rainbow", config));
    }
}

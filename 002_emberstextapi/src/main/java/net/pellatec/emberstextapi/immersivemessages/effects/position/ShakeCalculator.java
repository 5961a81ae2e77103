package net.pellatec.emberstextapi.immersivemessages.effects.position;

import java.util.Random;

import net.pellatec.emberstextapi.immersivemessages.api.ShakeType;

/**
 * Computes shake offsets for both full-message and per-character shake modes.
 */
public class ShakeCalculator {

    /**
     * Calculates an offset (x,y) for full-message shake effects.
     *
     * @param type Shake algorithm
     * @param time Time progression
     * @param strength Amplitude multiplier
     * @param wavelength Oscillation wavelength (WAVE mode)
     * @param random Random source (RANDOM mode)
     * @return float[] {x, y} delta offsets
     */
    public static float[] calculateShakeOffset(ShakeType type, float time, float strength,
                                               float wavelength, Random random) {
        float sx = 0f, sy = 0f;
        switch (type) {
            case WAVE -> {
                // The wavelength is floored to a small positive value, so zero or negative input
                // cannot divide by zero or flip the phase.
                float safeWavelength = Math.max(0.0001f, wavelength);
                // One full cycle takes `wavelength` time units. For example, time = wavelength/4
                // gives sy = strength.
                sy = (float) Math.sin(time * 2 * Math.PI / safeWavelength) * strength;
            }
            case CIRCLE -> {
                // This traces a circle of radius strength, completing one loop every 2π time
                // units.
                sx = (float) Math.cos(time) * strength;
                sy = (float) Math.sin(time) * strength;
            }
            // Each axis is uniform in [-strength, strength). Every call consumes two values from
            // random, which must not be null.
            case RANDOM -> {
                // Randomized each tick (no internal storage)
                sx = (random.nextFloat() - 0.5f) * 2f * strength;
                sy = (random.nextFloat() - 0.5f) * 2f * strength;
            }
            default -> {}
        }
        // A new array is returned on each call, so callers may keep or modify it.
        return new float[]{sx, sy};
    }

    /**
     * Calculates a shake offset for an individual character.
     * Differs from full-message shake by incorporating character index to stagger
     * oscillation phases (producing a "ripple" effect).
     */
    public static float[] calculateCharShakeOffset(ShakeType type, float age, float speed, float strength,
                                                   float wavelength, int charIndex, Random random) {
        float sx = 0f, sy = 0f;
        // For example, age 20, speed 1 and charIndex 3 give 1.0 + 0.3 = 1.3, so neighbouring
        // characters are 0.1 apart in phase.
        float charShakeTime = age * 0.05f * speed + charIndex * 0.1f;
        switch (type) {
            case WAVE -> {
                float safeWavelength = Math.max(0.0001f, wavelength);
                sy = (float) Math.sin(charShakeTime * 2 * Math.PI / safeWavelength) * strength;
            }
            case CIRCLE -> {
                sx = (float) Math.cos(charShakeTime) * strength;
                sy = (float) Math.sin(charShakeTime) * strength;
            }
            // RANDOM ignores age and charIndex, so characters differ only through the order in
            // which they draw from random.
            case RANDOM -> {
                sx = (random.nextFloat() - 0.5f) * 2f * strength;
                sy = (random.nextFloat() - 0.5f) * 2f * strength;
            }
            default -> {}
        }
        return new float[]{sx, sy};
    }
}

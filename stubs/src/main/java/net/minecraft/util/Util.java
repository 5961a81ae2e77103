// Stand-in for Minecraft's Util: the game clock, which the stand-in game can set.
package net.minecraft.util;

import java.util.function.LongSupplier;

/**
 * The game's clock. It follows the system clock until the stand-in game sets it.
 */
public final class Util {
    /** The source of {@link #getNanos()}; the stand-in game replaces it to fix the time. */
    public static volatile LongSupplier timeSource = System::nanoTime;

    private Util() {
    }

    /** The clock in nanoseconds. */
    public static long getNanos() {
        return timeSource.getAsLong();
    }

    /** The clock in milliseconds; the effects animate by it. */
    public static long getMillis() {
        return getNanos() / 1_000_000L;
    }

    /** Stops the clock at {@code millis}; used by the stand-in game's {@code time} verb and by tests. */
    public static void setMillis(long millis) {
        long nanos = millis * 1_000_000L;
        timeSource = () -> nanos;
    }

    /** Lets the clock follow the system clock again. */
    public static void useSystemClock() {
        timeSource = System::nanoTime;
    }
}

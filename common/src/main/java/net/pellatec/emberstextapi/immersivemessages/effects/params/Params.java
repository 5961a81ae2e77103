package net.pellatec.emberstextapi.immersivemessages.effects.params;

import java.util.Optional;

/**
 * The raw parameters of one tag, by key. A present value that does not read as the asked type
 * reads as empty.
 */
public interface Params {

    /** Whether the key was given at all. */
    boolean has(String key);

    /** The value as a number. */
    Optional<Double> getDouble(String key);

    /** The value as a boolean. */
    Optional<Boolean> getBoolean(String key);

    /** The value as text; numbers and booleans read as their text. */
    Optional<String> getString(String key);

    /** The params as tag arguments, {@code key=value} apart by spaces, that parse back to the same values. */
    String serialize();
}

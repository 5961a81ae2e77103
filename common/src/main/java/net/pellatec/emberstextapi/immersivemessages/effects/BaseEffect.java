package net.pellatec.emberstextapi.immersivemessages.effects;

import net.minecraft.util.Util;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the visual effects: binds the tag's params against the effect's schema once, and gives
 * the effects the shared animation clock.
 */
public abstract class BaseEffect implements Effect {
    private final ParamSchema schema;
    private final Bound bound;

    protected BaseEffect(@NotNull Params params, @NotNull ParamSchema schema) {
        this.schema = schema;
        // Bound once here, so subclass constructors read resolved values right after super returns.
        this.bound = schema.bind(params);
    }

    /** The resolved param values of this instance. */
    protected @NotNull Bound bound() {
        return bound;
    }

    /** The schema this effect declares; the registry lists it for each tag. */
    public @NotNull ParamSchema schema() {
        return schema;
    }

    /**
     * The cycles run by the game clock at {@code frequency} per second, as the fraction of the
     * current cycle in [0, 1).
     */
    protected float cycle(float frequency) {
        // The clock counts milliseconds since an arbitrary start, too large for a float to keep
        // the fraction, so the cycles are counted in double and only their fraction is returned.
        // Every caller feeds the result to a function with a period of one cycle.
        return (float) (Util.getMillis() * (double) frequency / 1000.0 % 1.0);
    }

    /** Whether {@link #apply} may add sibling quads; an effect that never does returns false. */
    public boolean spawnsSiblings() {
        return true;
    }
}

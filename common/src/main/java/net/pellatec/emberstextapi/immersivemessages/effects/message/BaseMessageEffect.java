package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseMessageEffect implements MessageEffect {
    protected final Params params;
    @Nullable private final Bound bound;

    public BaseMessageEffect(@NotNull Params params) {
        this.params = params;
        // With no schema, bound() throws, so effects built this way must read params directly.
        this.bound = null;
    }

    public BaseMessageEffect(@NotNull Params params, @NotNull ParamSchema schema) {
        this.params = params;
        // Params are bound once here, so subclass constructors can read resolved values right
        // after super returns.
        this.bound = schema.bind(params);
    }

    /** Subclasses read parsed param values from this. */
    @NotNull
    protected Bound bound() {
        if (bound == null) {
            throw new IllegalStateException(
                    "Effect " + getName() + " did not pass a ParamSchema to super");
        }
        return bound;
    }

    /**
     * The effect's own time within the pulse cycle that {@code ParamSchema.Builder.pulsed()}
     * declares, or a negative value while the effect rests: nothing before {@code delay}, then a
     * burst of {@code hold} seconds starting every {@code every} seconds (with every = 0, one burst
     * without end).
     */
    protected float pulse(float elapsedSeconds) {
        float t = elapsedSeconds - bound().f("delay");
        float every = bound().f("every");
        if (t < 0 || every <= 0) return t;
        // Each burst counts from 0, so it starts from the effect's rest pose.
        float local = t % every;
        return local < bound().f("hold") ? local : -1f;
    }

    /**
     * Default serialization: {@code name} followed by raw params. Schema-backed effects only
     * round-trip raw input, not resolved defaults.
     */
    @Override
    @NotNull
    public String serialize() {
        // No trailing space when there are no params, so an effect without params serializes as
        // just its name, e.g. "breathe".
        String paramStr = params.serialize();
        return paramStr.isEmpty() ? getName() : getName() + " " + paramStr;
    }

    @NotNull
    public Params getParams() {
        return params;
    }
}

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

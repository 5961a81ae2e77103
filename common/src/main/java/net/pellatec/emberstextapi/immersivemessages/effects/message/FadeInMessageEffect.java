/*
 * Fades a message in from transparent over a set number of ticks by scaling its alpha with the
 * fraction of the fade already elapsed. alphaMultiplier exposes the same factor so it can be read
 * without changing the context.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import com.google.common.collect.ImmutableMap;

import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.immersivemessages.effects.params.TypedParams;

import org.jetbrains.annotations.NotNull;

public class FadeInMessageEffect extends BaseMessageEffect implements AlphaContributor {

    private static final ParamSchema SCHEMA = ParamSchema.of("fadein")
            .i("ticks", 0, 0, 1200, "Fade-in length in ticks", "t")
            .build();

    private final int ticks;

    public FadeInMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        this.ticks = bound().i("ticks");
    }

    public FadeInMessageEffect(int ticks) {
        // Builds params from a plain tick count and binds them through the same schema as the
        // parsed form.
        super(new TypedParams(ImmutableMap.of("ticks", ticks)), SCHEMA);
        this.ticks = bound().i("ticks");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        ctx.multiplyAlpha(alphaMultiplier(ctx));
    }

    @Override
    public float alphaMultiplier(@NotNull MessageEffectContext ctx) {
        // A tick count of 0 disables the fade.
        if (ticks <= 0) return 1.0f;
        // Seconds become ticks at 20 per second. With ticks = 20, half a second in gives 10 ticks
        // and a multiplier of 0.5.
        float ageTicks = ctx.elapsedSeconds * 20.0f;
        if (ageTicks >= ticks) return 1.0f;
        if (ageTicks <= 0.0f) return 0.0f;
        return ageTicks / ticks;
    }

    @Override
    public @NotNull EffectTarget target() {
        return EffectTarget.ALL;
    }

    @Override
    public @NotNull String getName() {
        return "fadein";
    }

    public int getTicks() {
        return ticks;
    }
}

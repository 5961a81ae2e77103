/*
 * Fades a message out over its last set number of ticks by scaling its alpha with how much of that
 * window remains. Messages without a finite duration are never faded.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import com.google.common.collect.ImmutableMap;

import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.immersivemessages.effects.params.TypedParams;

import org.jetbrains.annotations.NotNull;

public class FadeOutMessageEffect extends BaseMessageEffect implements AlphaContributor {

    private static final ParamSchema SCHEMA = ParamSchema.of("fadeout")
            .i("ticks", 0, 0, 1200, "Fade-out length in ticks", "t")
            .build();

    private final int ticks;

    public FadeOutMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        this.ticks = bound().i("ticks");
    }

    public FadeOutMessageEffect(int ticks) {
        // Lets code supply a tick count directly while still binding it through the schema.
        super(new TypedParams(ImmutableMap.of("ticks", ticks)), SCHEMA);
        this.ticks = bound().i("ticks");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        ctx.multiplyAlpha(alphaMultiplier(ctx));
    }

    @Override
    public float alphaMultiplier(@NotNull MessageEffectContext ctx) {
        if (ticks <= 0 || !ctx.hasFiniteDuration()) return 1.0f;
        // With ticks = 40 and one second left, 20 ticks remain and the multiplier is 0.5. Once
        // time runs out it is 0.
        float remainingTicks = ctx.remainingSeconds() * 20.0f;
        if (remainingTicks >= ticks) return 1.0f;
        if (remainingTicks <= 0.0f) return 0.0f;
        return remainingTicks / ticks;
    }

    @Override
    public @NotNull EffectTarget target() {
        return EffectTarget.ALL;
    }

    @Override
    public @NotNull String getName() {
        return "fadeout";
    }

    public int getTicks() {
        return ticks;
    }
}

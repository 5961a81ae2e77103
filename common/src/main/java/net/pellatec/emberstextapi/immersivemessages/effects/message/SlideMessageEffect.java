package net.pellatec.emberstextapi.immersivemessages.effects.message;

import java.util.concurrent.atomic.AtomicBoolean;

import net.pellatec.emberstextapi.immersivemessages.effects.message.util.Easing;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Slides the message in from an off-screen edge or out to an off-screen edge:
 * <ul>
 *   <li><b>{@code mode=in}</b> (default) — the message enters over {@code duration} seconds and
 *       then holds at its natural position. Direction defaults to enter from the left.</li>
 *   <li><b>{@code mode=out}</b> — the message holds at its natural position until
 *       {@code duration} seconds remain, then slides off. Requires a finite-duration
 *       message: with an indefinite message it disables itself (one-time warning).
 *       Direction defaults to exit toward the right.</li>
 * </ul>
 * <br><b>Parameter Schema:</b>
 * <table border="1">
 *   <tr><th>Canonical</th><th>Aliases</th><th>Kind</th><th>Default</th><th>Bounds</th><th>Description</th></tr>
 *   <tr><td>{@code mode}</td><td></td><td>enum</td><td>{@code in}</td><td>{@code in/out}</td><td>Slide in or out</td></tr>
 *   <tr><td>{@code from}</td><td>{@code dir/d}</td><td>enum</td><td>depends on mode</td><td>{@code left/right/top/bottom}</td><td>Edge slid in from / out to</td></tr>
 *   <tr><td>{@code duration}</td><td>{@code dur}</td><td>float</td><td>{@code 0.4}</td><td>{@code 0.05..30.0}</td><td>Length of the slide (seconds)</td></tr>
 *   <tr><td>{@code easing}</td><td></td><td>enum</td><td>{@code ease-out-cubic} in / {@code ease-in-cubic} out</td><td>see {@link Easing.Curve}</td><td>Easing curve</td></tr>
 *   <tr><td>{@code target}</td><td></td><td>enum</td><td>{@code all}</td><td>{@code text/background/all}</td><td>Element(s) being animated</td></tr>
 * </table>
 */
public class SlideMessageEffect extends BaseMessageEffect {

    private static final Logger LOGGER = LoggerFactory.getLogger(SlideMessageEffect.class);

    public enum Mode { IN, OUT }

    private static final ParamSchema SCHEMA = ParamSchema.of("slide")
            .en("mode", Mode.class, Mode.IN, "in or out")
            .en("from", SlideDirection.class, SlideDirection.LEFT, "left, right, top, bottom", "dir", "d")
            .f("duration", 0.4f, 0.05f, 30.0f, "Slide length in seconds", "dur")
            .en("easing", Easing.Curve.class, Easing.Curve.EASE_OUT_CUBIC, "Easing curve")
            .en("target", EffectTarget.class, EffectTarget.ALL, "text, background, or all")
            .build();

    private final Mode mode;
    private final SlideDirection direction;
    private final float duration;
    private final Easing.Curve easing;
    private final EffectTarget target;
    /**
     * Guards the one-time warning per effect instance; compareAndSet lets only the first caller
     * log, even if apply runs concurrently.
     */
    private final AtomicBoolean indefiniteWarned = new AtomicBoolean(false);

    public SlideMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound p = bound();
        this.mode = p.en("mode");
        // Bound always fills "from" with the schema default LEFT, so the raw params are checked
        // for the canonical name and each alias. Without this, mode=out would exit to the left
        // instead of defaulting to the right.
        this.direction = (params.has("from") || params.has("dir") || params.has("d"))
                ? p.en("from")
                : (mode == Mode.IN ? SlideDirection.LEFT : SlideDirection.RIGHT);
        this.duration = p.f("duration");
        // Same reasoning as direction: the bound value is always the schema default
        // ease-out-cubic, so only an explicit "easing" overrides the mode-dependent default.
        this.easing = params.has("easing")
                ? p.en("easing")
                : (mode == Mode.OUT ? Easing.Curve.EASE_IN_CUBIC : Easing.Curve.EASE_OUT_CUBIC);
        this.target = p.en("target");
    }

    @Override
    public @NotNull EffectTarget target() {
        return target;
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float elapsed = ctx.elapsedSeconds;
        float eased;

        if (mode == Mode.IN) {
            // The schema's minimum of 0.05 keeps duration above zero. For example, duration 0.4
            // and elapsed 0.1 give t = 0.25.
            float t = Easing.clamp01(elapsed / duration);
            if (t >= 1.0f) {
                // Entrance complete — hold at the natural position.
                return;
            }
            eased = Easing.apply(easing, t);
        } else {
            if (!ctx.hasFiniteDuration()) {
                if (indefiniteWarned.compareAndSet(false, true)) {
                    LOGGER.warn("[slide mode=out] requires a finite-duration message; effect disabled");
                }
                return;
            }
            // Progress along the exit: 0 = natural position, 1 = fully off-screen.
            float elapsedInOut = duration - ctx.remainingSeconds();
            float t = Easing.clamp01(elapsedInOut / duration);
            // The exit has not started yet, so the pose is left untouched.
            if (t <= 0.0f) {
                return;
            }
            eased = Easing.apply(easing, t);
        }

        applySlide(ctx, eased, direction);
    }

    private void applySlide(MessageEffectContext ctx, float eased, SlideDirection dir) {
        // The distance is a full message size, so the fully off position is exactly one width or
        // height away from the natural spot.
        float distance = switch (dir) {
            case LEFT, RIGHT -> ctx.messageWidth;
            case TOP, BOTTOM -> ctx.messageHeight;
        };
        // LEFT and TOP move toward negative coordinates; RIGHT and BOTTOM move toward positive
        // ones.
        float sign = switch (dir) {
            case LEFT, TOP -> -1f;
            case RIGHT, BOTTOM -> 1f;
        };
        float total = sign * distance;
        // IN moves from total to 0 as eased goes from 0 to 1; OUT moves from 0 to total. For
        // example, LEFT, width 100 and eased 0.5 give -50 in both modes.
        float offset = (mode == Mode.IN) ? total * (1.0f - eased) : total * eased;
        switch (dir) {
            case LEFT, RIGHT: ctx.graphics.pose().translate(offset, 0.0f);
                break;
            case TOP, BOTTOM: ctx.graphics.pose().translate(0.0f, offset);
                break;
        }
    }

    @Override
    public @NotNull String getName() {
        return "slide";
    }
}

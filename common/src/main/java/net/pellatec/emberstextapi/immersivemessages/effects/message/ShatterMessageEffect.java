package net.pellatec.emberstextapi.immersivemessages.effects.message;

import java.util.concurrent.atomic.AtomicBoolean;

import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.immersivemessages.effects.sound.SoundPlayer;
import net.pellatec.emberstextapi.immersivemessages.effects.sound.SoundSpec;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-character shatter / explosion effect. After {@code delay} seconds from
 * the message start, every glyph fades out and scatters into {@code pieces}
 * sibling fragments flying outward at random angles with random spin. The
 * original glyph is hidden; only the fragments remain.
 *
 * <p>Parameters (camelCase or short alias):</p>
 * <ul>
 *   <li>{@code delay} ({@code str}, default {@code auto}) — delay before
 *       shattering, as a number of seconds, or the literal {@code auto} which
 *       shatters half a second before the message's end. {@code auto} requires a
 *       finite-duration message; on indefinite messages the effect is a
 *       no-op (warned once).</li>
 *   <li>{@code spread} (default {@code 16}, range {@code [0, 128]}) — fragment
 *       spread in pixels (scales fragment speed)</li>
 *   <li>{@code duration} ({@code dur}, default {@code 0.8}, range
 *       {@code [0.05, 10]}) — fragment-flight and fade-out duration in seconds</li>
 *   <li>{@code pieces} (default {@code 5}, range {@code [2, 8]}) — number of
 *       fragments spawned per character</li>
 *   <li>{@code sound} ({@code snd}, default none) — sound preset or resource id</li>
 *   <li>{@code volume} ({@code vol}, default {@code 0.5}) — sound volume in {@code [0, 2]}</li>
 *   <li>{@code pitch} ({@code pit}, default {@code 1.0}) — sound pitch in {@code [0.5, 2]}</li>
 * </ul>
 *
 * <p>Example: {@code [shatter:spread=24:duration=1.2]}</p>
 */
public class ShatterMessageEffect extends BaseMessageEffect {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShatterMessageEffect.class);

    /** Downward acceleration applied to fragments. Looks like gravity. */
    private static final float SHATTER_GRAVITY_PX_PER_SEC2 = 200f;

    private final long seed;
    private final boolean delayAuto;
    private final float delaySec;
    private final float spread;
    private final float duration;
    private final int pieces;
    private final SoundSpec sound;
    private final AtomicBoolean indefiniteWarned = new AtomicBoolean(false);
    private final AtomicBoolean soundFired = new AtomicBoolean(false);

    public ShatterMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        // The seed comes from this instance's identity hash, so fragment directions stay fixed
        // across frames for this instance.
        this.seed = System.identityHashCode(this);
        Bound b = bound();
        String delayStr = b.str("delay");
        // A missing value or "auto" in any letter case selects auto timing.
        if (delayStr == null || "auto".equalsIgnoreCase(delayStr)) {
            this.delayAuto = true;
            this.delaySec = 0f;
        } else {
            // Custom parsing for "auto | number" union not covered by
            // ParamSchema. Parse the string, falling back to auto on bad
            // input.
            float parsed;
            try { parsed = Float.parseFloat(delayStr); }
            catch (NumberFormatException e) { parsed = Float.NaN; }
            // Text that does not parse falls back to auto, and so does the literal "NaN". Negative
            // numbers are clamped to 0, which shatters at message start.
            if (Float.isNaN(parsed)) {
                this.delayAuto = true;
                this.delaySec = 0f;
            } else {
                this.delayAuto = false;
                this.delaySec = Math.max(0f, parsed);
            }
        }
        this.spread = b.f("spread");
        this.duration = b.f("duration");
        this.pieces = b.i("pieces");
        this.sound = SoundSpec.from(b.str("sound"), b.f("volume"), b.f("pitch"));
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        // The compareAndSet limits this warning to one per instance, however many frames render.
        if (delayAuto && !ctx.hasFiniteDuration()
                && indefiniteWarned.compareAndSet(false, true)) {
            LOGGER.warn("[shatter] with delay=auto requires finite-duration message; effect disabled");
        }
    }

    @Override
    public boolean perCharacter() {
        return true;
    }

    @Override
    public void applyToChar(@NotNull EffectSettings settings, @NotNull MessageEffectContext ctx) {
        float triggerSec;
        if (delayAuto) {
            // On an indefinite message auto timing leaves every glyph untouched.
            if (!ctx.hasFiniteDuration()) return;
            // Messages shorter than 0.5 s get a negative trigger, so they shatter from the first
            // frame.
            triggerSec = ctx.totalDurationSeconds - 0.5f;  // shatter half a second before text disappears
        } else {
            triggerSec = delaySec;
        }

        float t = ctx.elapsedSeconds - triggerSec;
        // Before the trigger the glyph draws unchanged.
        if (t < 0f) return;

        // The first character past the trigger plays the sound once for the whole message.
        if (sound != null && soundFired.compareAndSet(false, true)) {
            SoundPlayer.play(sound);
        }

        // duration is at least 0.05 s per the schema. Only progress is clamped: t keeps growing,
        // so fragments keep moving after duration.
        float progress = Math.min(1f, t / duration);
        // Per-character seed. Each fragment then uses salts i*5 through i*5+3, so its angle,
        // speed, spin and fade are drawn independently.
        long charSeed = (seed << 16) ^ settings.absoluteIndex;

        // Each fragment flies outward at a random angle with a random spin
        // and fades out at its own rate.
        for (int i = 0; i < pieces; i++) {
            float angle = hash01(charSeed, i * 5) * 2f * (float) Math.PI;
            // With spread 16 and duration 0.8, spread * 4 / duration = 80, so speeds fall between
            // 48 and 96 px/s.
            float vel = (0.6f + 0.6f * hash01(charSeed, i * 5 + 1)) * spread * 4f / duration;
            // At t = 0.8 s gravity alone adds 0.5 * 200 * 0.64 = 64 px of downward offset.
            float dx = (float) Math.cos(angle) * vel * t;
            // Outward motion plus constant downward acceleration makes
            // fragments arc down — gravity.
            float dy = (float) Math.sin(angle) * vel * t + 0.5f * SHATTER_GRAVITY_PX_PER_SEC2 * t * t;
            // Spin rate is in [-15, 15] rot units per second, applied as omega * t.
            float omega = (hash01(charSeed, i * 5 + 2) - 0.5f) * 30f;
            float decayRate = 0.7f + 0.6f * hash01(charSeed, i * 5 + 3);
            // decayRate lies in [0.7, 1.3]. A fragment with a rate below 1 never fully fades: at
            // rate 0.7 it keeps alpha 0.3 once progress reaches 1.
            float fragAlpha = Math.max(0f, 1f - progress * decayRate);

            EffectSettings frag = settings.copy();
            frag.x += dx;
            frag.y += dy;
            frag.rot += omega * t;
            // Multiplying rather than assigning keeps any alpha already set on the glyph.
            frag.a *= fragAlpha;
            settings.addSibling(frag);
        }

        // Original glyph fades to nothing in the first 25% of the duration.
        settings.a *= Math.max(0f, 1f - progress * 4f);
    }

    private static final ParamSchema SCHEMA =
            ParamSchema.of("shatter")
                    .str("delay", "auto", "Delay in seconds before shattering, or 'auto'")
                    .f("spread", 16f, 0f, 128f,
                            "Fragment spread in px")
                    .f("duration", 0.8f, 0.05f, 10f,
                            "Shatter animation length", "dur")
                    .i("pieces", 5, 2, 8,
                            "Fragments per character")
                    .str("sound", null,
                            "Sound preset or resource id", "snd")
                    .f("volume", 0.5f, 0f, 2f, "Sound volume", "vol", "v")
                    .f("pitch", 1f, 0.5f, 2f, "Sound pitch", "pit")
                    .build();

    @Override
    public @NotNull String getName() {
        return "shatter";
    }

    private static float hash01(long seed, int salt) {
        long x = seed ^ (salt * 0x9E3779B97F4A7C15L);
        x ^= (x >>> 33);
        x *= 0xFF51AFD7ED558CCDL;
        x ^= (x >>> 33);
        x *= 0xC4CEB9FE1A85EC53L;
        x ^= (x >>> 33);
        return ((x & 0x7FFFFFFFL) / (float) Integer.MAX_VALUE);
    }
}

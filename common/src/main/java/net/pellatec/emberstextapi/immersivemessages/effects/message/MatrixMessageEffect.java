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
 * Per-character "digital rain" resolve effect. Each glyph is preceded by a
 * randomly-glyphed comet falling from above, which then resolves into the
 * real character via a brief flicker-and-lock. The default mode is entry
 * only (in); out and both also dissolve the text at the end of a
 * finite-duration message.
 *
 * <p>Decorative side rain (falling random glyphs around each character) runs
 * during a window that depends on the chosen mode.</p>
 *
 * <p>Parameters (camelCase or short alias):</p>
 * <ul>
 *   <li>{@code mode} ({@code enum}, default {@code in}) — {@code in} (resolve on
 *       entry), {@code out} (text becomes rain on exit), {@code both}
 *       (in-then-out around a settled middle)</li>
 *   <li>{@code duration} ({@code dur}, default {@code 1.5}) — per-character resolve
 *       time in seconds.</li>
 *   <li>{@code delay} (default {@code 0.1}) — per-character stagger between letters</li>
 *   <li>{@code density} (default {@code 14}) — side rain streams per character</li>
 *   <li>{@code spread} (default {@code 1.5}) — side rain horizontal spread, in
 *       multiples of the message width</li>
 *   <li>{@code color} ({@code col}, default = inherited text color) — override
 *       the matrix tint</li>
 *   <li>{@code sound} ({@code snd}, default none) — sound preset or resource id</li>
 *   <li>{@code volume} ({@code vol}, default {@code 0.5}) — sound volume in {@code [0, 2]}</li>
 *   <li>{@code pitch} ({@code pit}, default {@code 1.0}) — sound pitch in {@code [0.5, 2]}</li>
 * </ul>
 *
 * <p>Example: {@code [matrix:both dur=1.0]} — one-second resolve in, hold, then
 * one-second break out.</p>
 */
public class MatrixMessageEffect extends BaseMessageEffect {
    private static final Logger LOGGER = LoggerFactory.getLogger(MatrixMessageEffect.class);

    public enum Mode { IN, OUT, BOTH }

    // Head-comet keyframes for the in and out phases, as fractions of each
    // character's resolve window.
    private static final float HEAD_START_Y_IN = -60f;
    private static final float HEAD_END_Y_OUT  =  80f; // pixels below final on-screen y
    private static final float IN_FADEIN_END   = 0.4f; // alpha ramps 0 -> 1
    private static final float IN_FALL_END     = 0.85f; // random-glyph comet falls into the settled position
    // Out-phase: head drops below the message and fades.
    private static final float OUT_DEREVEAL_END = 0.15f; // head unlocks from the real glyph back to random glyphs

    private static final float OUT_DROP_END    = 0.6f; // drop below + start fading
    // Side rain fall physics; the base cycle duration is derived from these.
    private static final float SIDE_RAIN_FALL_DISTANCE = 140f;
    private static final float SIDE_RAIN_FALL_SPEED = 120f; // px/sec, base speed

    private final long seed;
    private final Mode mode;
    private final float resolve;
    private final float delay;
    private final int sideRainPerChar;
    private final float spread;
    private final boolean hasColor;
    private final float colorR;
    private final float colorG;
    private final float colorB;
    // Highest character index seen so far in applyToChar. Used to scale the
    // stagger window with the message length.
    private volatile int observedMaxIndex = 0;
    private final AtomicBoolean indefiniteWarned = new AtomicBoolean(false);
    private final SoundSpec sound;
    private final AtomicBoolean soundFired = new AtomicBoolean(false);

    public MatrixMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        // The seed comes from this instance's identity hash, so every hash01 draw below (phases,
        // stream positions, trail lengths) stays the same from frame to frame for this instance.
        // Two instances with equal parameters still get different layouts.
        this.seed = System.identityHashCode(this);
        Bound b = bound();
        this.mode = b.en("mode");
        this.resolve = b.f("duration");
        this.delay = b.f("delay");
        this.sideRainPerChar = b.i("density");
        this.spread = b.f("spread");
        float[] col = b.color("color");
        this.hasColor = col != null;
        this.colorR = col != null ? col[0] : 0f;
        this.colorG = col != null ? col[1] : 0f;
        this.colorB = col != null ? col[2] : 0f;
        this.sound = SoundSpec.from(b.str("sound"), b.f("volume"), b.f("pitch"));
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        // out/both need a finite end to drop into.
        if (mode == Mode.OUT || mode == Mode.BOTH) {
            if (!ctx.hasFiniteDuration() && indefiniteWarned.compareAndSet(false, true)) {
                LOGGER.warn("[matrix mode={}] requires finite-duration message; falling back to IN behavior", mode);
            }
        }
    }

    @Override
    public boolean perCharacter() {
        return true;
    }

    @Override
    public void applyToChar(@NotNull EffectSettings settings, @NotNull MessageEffectContext ctx) {
        // observedMaxIndex only grows. Until the highest index has been seen, staggerWindow and
        // every time derived from it are computed from a shorter message.
        if (settings.absoluteIndex > observedMaxIndex) {
            observedMaxIndex = settings.absoluteIndex;
        }
        int lastIdx = observedMaxIndex;
        // With 20 characters (last index 19) and delay 0.1 the window is 1.9 s. The 0.1 s floor
        // keeps it positive for a single character or delay 0.
        float staggerWindow = Math.max(0.1f, lastIdx * delay);

        float useR = hasColor ? colorR : settings.r;
        float useG = hasColor ? colorG : settings.g;
        float useB = hasColor ? colorB : settings.b;

        // One side-rain cycle covers the fall distance, the message height
        // and a 60 px tail at the base fall speed.
        float yRange = SIDE_RAIN_FALL_DISTANCE + ctx.messageHeight + 60f;
        // A 9 px tall message gives yRange = 140 + 9 + 60 = 209 px, so fallDuration = 209 / 120 ≈
        // 1.74 s.
        float fallDuration = yRange / SIDE_RAIN_FALL_SPEED;

        // Each character's in window starts after one rain cycle, offset by a
        // hashed share of the stagger window. The last character finishes
        // resolving by globalInEnd.
        float inPhase = hash01(seed, settings.absoluteIndex * 13 + 100);
        // Salt offsets 100 and 200 keep this index's in and out phases independent. hash01 lies in
        // [0, 1], so inStart falls in [fallDuration, fallDuration + staggerWindow] and every inEnd
        // is at most globalInEnd.
        float inStart = fallDuration + inPhase * staggerWindow;
        float inEnd = inStart + resolve;
        float globalInEnd = fallDuration + staggerWindow + resolve;

        // Sound is a one-shot anchored to the universal materialize point
        // (the latest possible in-phase end across any character index).
        // Independent of mode.
        if (sound != null && ctx.elapsedSeconds >= globalInEnd && soundFired.compareAndSet(false, true)) {
            // This plays once per instance, at globalInEnd, in every mode, including out where no
            // in phase is drawn.
            SoundPlayer.play(sound);
        }

        // globalOutStart is back-computed from the total duration so the out
        // windows end by the message end, but never earlier than minSettled
        // after globalInEnd. Out only applies when the message will actually
        // end on-screen (hasFiniteDuration).
        float minSettled = 0.5f;
        boolean canOut = ctx.hasFiniteDuration();
        // For a 10 s message with fallDuration 1.74, stagger 1.9 and resolve 1.5: globalInEnd =
        // 5.14, and max(5.64, 10 - 1.9 - 1.5 = 6.6) = 6.6. For short messages the 5.64 floor wins,
        // and out windows then run past the message end.
        float globalOutStart = canOut
                ? Math.max(globalInEnd + minSettled, ctx.totalDurationSeconds - staggerWindow - resolve)
                : 0f;

        // Per-character out window: offset by a hashed phase within the
        // stagger window, so characters leave at scattered times rather than
        // all at once.
        float outPhase = hash01(seed, settings.absoluteIndex * 13 + 200);
        // outStart is at least globalOutStart, which is above globalInEnd and so above every
        // inEnd. In both mode a character therefore always finishes its in phase before its out
        // phase starts.
        float outStart = canOut ? globalOutStart + outPhase * staggerWindow : 0f;
        float outEnd = canOut ? outStart + resolve : 0f;

        // Side rain has a different active window per mode; rainStart < 0
        // means no rain.
        float rainStart = -1f;
        float rainStop = -1f;
        switch (mode) {
            case IN -> {
                rainStart = 0f;
                rainStop = globalInEnd;
            }
            case OUT -> {
                if (canOut) {
                    // Out-mode rain starts one base fall cycle before the first possible out
                    // window and stops one cycle before the message ends. The 0.1 s floor keeps
                    // the window above the 0.05 s cutoff in spawnSideRain.
                    rainStart = Math.max(0f, globalOutStart - fallDuration);
                    rainStop = Math.max(rainStart + 0.1f, ctx.totalDurationSeconds - fallDuration);
                }
            }
            case BOTH -> {
                rainStart = 0f;
                rainStop = canOut ? Math.max(rainStart + 0.1f, ctx.totalDurationSeconds - fallDuration) : globalInEnd;
            }
        }

        // rainStart stays -1 only for mode out without a finite duration.
        if (rainStart >= 0f) {
            spawnSideRain(settings, ctx, useR, useG, useB, rainStart, rainStop, fallDuration, yRange);
        }

        // IN  (mode=in, or both before outStart): renderInPhase.
        // OUT (mode=out, or both from outStart on): renderOutPhase; with
        //     mode=out the letter stays unchanged before its out window.
        // Without a finite duration, mode=out renders no head and mode=both
        // stays in the in phase.
        switch (mode) {
            case IN -> renderInPhase(settings, ctx, inStart, inEnd, useR, useG, useB);
            case OUT -> {
                if (canOut) {
                    renderOutPhase(settings, ctx, outStart, outEnd, useR, useG, useB);
                }
            }
            case BOTH -> {
                if (canOut && ctx.elapsedSeconds >= outStart) {
                    renderOutPhase(settings, ctx, outStart, outEnd, useR, useG, useB);
                } else {
                    renderInPhase(settings, ctx, inStart, inEnd, useR, useG, useB);
                }
            }
        }
    }

    /**
     * Render the head-comet for the in phase. A randomly-glyphed comet fades
     * in at HEAD_START_Y_IN, falls linearly onto the character's slot, then
     * flickers and locks to the real glyph. The real letter is hidden until
     * the window ends.
     */
    private void renderInPhase(EffectSettings settings, MessageEffectContext ctx, float start, float end,
                               float useR, float useG, float useB) {
        // Before its window the letter is hidden. In both mode a character is invisible until its
        // comet arrives.
        if (ctx.elapsedSeconds < start) {
            settings.a = 0f;
            return;
        }
        if (ctx.elapsedSeconds >= end) return; // settled: real letter

        float t = ctx.elapsedSeconds - start;
        float duration = end - start;
        // duration equals resolve, which the schema keeps at 0.05 s or more, so p never divides by
        // zero.
        float p = t / duration;

        // The real letter stays hidden while the head comet is shown.
        float headY;
        float headAlpha;
        boolean useRandomGlyph;
        float lockProgress;

        settings.a = 0f;

        if (p < IN_FADEIN_END) {
            // Phase 1: comet fades in above the slot.
            float subP = p / IN_FADEIN_END;
            headY =     HEAD_START_Y_IN;
            headAlpha = subP;
            useRandomGlyph = true;
            lockProgress = 0f;
        } else if (p < IN_FALL_END) {
            // Phase 2: comet falls linearly onto the slot at full alpha.
            float subP = (p - IN_FADEIN_END) / (IN_FALL_END - IN_FADEIN_END);
            // headY moves linearly from -60 px to 0 px over this phase.
            headY =     HEAD_START_Y_IN * (1f - subP);
            headAlpha = 1f;
            useRandomGlyph = true;
            lockProgress = 0f;
        } else {
            // Phase 3: at the slot, the head keeps random glyphs for the
            // first half, then shows the real glyph while its brightness
            // settles.
            float subP = (p - IN_FALL_END) / (1f - IN_FALL_END);
            headY =     0f;
            headAlpha = 1f;
            // The real glyph shows on the head for the second half of phase 3, while lockProgress
            // carries its brightness toward 0.9.
            useRandomGlyph = subP < 0.5f;
            lockProgress = subP;
        }

        spawnHead(settings, useR, useG, useB, headY, headAlpha, useRandomGlyph, lockProgress);
    }

    /**
     * Render a per-character out-phase: the head unlocks from the real glyph
     * back to random glyphs, drops below the slot, then keeps dropping while
     * it fades out. The real letter is hidden from the window start on.
     *
     * y-keyframes within the window:
     *   - 0..OUT_DEREVEAL_END:      head at the slot, unlocking
     *   - OUT_DEREVEAL_END..OUT_DROP_END: comet descending, random glyph
     *   - OUT_DROP_END..1:         comet keeps descending while fading
     */
    private void renderOutPhase(EffectSettings settings, MessageEffectContext ctx, float start, float end,
                                float useR, float useG, float useB) {
        if (ctx.elapsedSeconds < start) return;  // not yet out, settled normal

        // Once the window expires the char should be gone.
        if (ctx.elapsedSeconds >= end) {
            settings.a = 0f;
            return;
        }

        float t = ctx.elapsedSeconds - start;
        float duration = end - start;
        float p = t / duration;

        float headY;
        float headAlpha;
        boolean useRandomGlyph;
        float lockProgress;

        settings.a = 0f;

        if (p < OUT_DEREVEAL_END) {
            // Phase 1: head unlocks from the real glyph back to random glyphs.
            float subP = p / OUT_DEREVEAL_END;
            headY =     0f;
            headAlpha = 1f;
            // This mirrors the in phase: the real glyph shows for the first half of the unlock,
            // then random glyphs take over.
            useRandomGlyph = subP > 0.5f;
            lockProgress = 1f - subP;
        } else if (p < OUT_DROP_END) {
            // Phase 2: head drops linearly to half of HEAD_END_Y_OUT.
            float subP = (p - OUT_DEREVEAL_END) / (OUT_DROP_END - OUT_DEREVEAL_END);
            // The head drops from 0 to 40 px, which is half of HEAD_END_Y_OUT.
            headY =     HEAD_END_Y_OUT * subP * 0.5f;
            headAlpha = 1f;
            useRandomGlyph = true;
            lockProgress = 0f;
        } else {
            // Phase 3: head drops the rest of the way while fading out.
            float subP = (p - OUT_DROP_END) / (1f - OUT_DROP_END);
            // The head drops from 40 to 80 px while alpha falls from 1 to 0.
            headY =     HEAD_END_Y_OUT * (0.5f + subP * 0.5f);
            headAlpha = 1f - subP;
            useRandomGlyph = true;
            lockProgress = 0f;
        }

        spawnHead(settings, useR, useG, useB, headY, headAlpha, useRandomGlyph, lockProgress);
    }

    /**
     * Spawn the head-comet sibling, offset vertically from the character's
     * slot. Its brightness rises as it nears the slot and blends toward 0.9
     * as it locks. Used by both in-phase and out-phase.
     */
    private void spawnHead(EffectSettings settings, float useR, float useG, float useB,
                           float headY, float headAlpha, boolean useRandomGlyph, float lockProgress) {
        // reference is 80 px, the larger of the two keyframe distances. At the -60 px start,
        // proximity = 0.25 and fallBrightness = 0.7. At the slot it is 1.0, and lock then blends
        // that toward 0.9.
        float reference = Math.max(Math.abs(HEAD_START_Y_IN), HEAD_END_Y_OUT);
        float proximity = 1f - Math.min(1f, Math.abs(headY) / reference);
        float fallBrightness = 0.6f + 0.4f * proximity;
        float brightness = lerp(fallBrightness, 0.9f, lockProgress);

        EffectSettings head = settings.copy();
        head.useRandomGlyph = useRandomGlyph;
        head.y = settings.y + headY;
        head.r = useR * brightness;
        head.g = useG * brightness;
        head.b = useB * brightness;
        head.a = headAlpha;
        settings.addSibling(head);
    }

    /**
     * Spawn vertical streams of randomly-glyphed drops around each character.
     * Each stream is independent (per-character + per-stream seed), with its
     * own x offset, cycle period, fall speed, and trail length — so the rain
     * looks irregular rather than synchronized.
     *
     * <p>Each cycle starts the stream's head {@link #SIDE_RAIN_FALL_DISTANCE}
     * above the slot; streams are born and die at hashed times inside the
     * {@code [rainStart, rainStop)} window.</p>
     */
    private void spawnSideRain(EffectSettings settings, MessageEffectContext ctx,
                               float useR, float useG, float useB, float rainStart, float rainStop,
                               float cycleDuration, float yRange) {
        // density 0 or spread 0 turns side rain off entirely.
        if (sideRainPerChar <= 0 || spread <= 0f) return;
        float effectiveTime = ctx.elapsedSeconds - rainStart;
        if (effectiveTime < 0f) return;
        float windowDuration = rainStop - rainStart;
        // Windows of 0.05 s or less draw no rain.
        if (windowDuration <= 0.05f) return;
        float xRange = ctx.messageWidth * spread;
        // Trail spacing is tied to glyph height.
        float trailStep = Math.max(7f, ctx.messageHeight * 0.85f);
        // Drops below this offset are skipped.
        float screenBottomY = ctx.messageHeight + 60f;
        // Births spread over the first rampUp seconds of the window, deaths
        // over the last rampDown seconds.
        float rampUp = Math.min(windowDuration * 0.4f, cycleDuration * 1.4f);
        // Both ramps are capped at 40% of the window, so every birth time is at or below 0.4 of
        // the window and every death time is at or above 0.6 of it.
        float rampDown = Math.min(windowDuration * 0.4f, cycleDuration * 1.4f);

        for (int i = 0; i < sideRainPerChar; i++) {
            int salt = settings.absoluteIndex * 41 + i * 7;
            float xPhase = hash01(seed, salt + 1) - 0.5f;
            float xPos = xPhase * xRange;
            // Cycle period is the base traversal time multiplied by a
            // per-stream factor in [1.3, 2.9], so streams don't sync up.
            float periodMul = 1.3f + 1.6f * hash01(seed, salt + 2);
            float streamPeriod = periodMul * cycleDuration;
            // Per-stream fall speed in [0.65, 1.35] of the base speed.
            float speedMul = 0.65f + 0.7f * hash01(seed, salt + 3);
            float streamFallSpeed = SIDE_RAIN_FALL_SPEED * speedMul;
            // Trail length varies about 3..7 so some streams are dense and
            // some sparse.
            int trailLength = 3 + (int) (hash01(seed, salt + 4) * 5f);
            // Birth falls within the first rampUp seconds and death within
            // the last rampDown seconds, so columns fill and empty gradually.
            float birthPhase = hash01(seed, salt + 5);
            float deathPhase = hash01(seed, salt + 6);
            float tBirth = birthPhase * rampUp;
            float tDeath = windowDuration - deathPhase * rampDown;

            if (tDeath <= tBirth) continue;     // window too short for this stream
            float relativeT = effectiveTime - tBirth;
            if (relativeT < 0f) continue;        // not yet born
            // cycleNum counts the full stream periods completed since birth.
            int cycleNum = (int) (relativeT / streamPeriod);
            float currentCycleStart = tBirth + cycleNum * streamPeriod;
            // A cycle that started before tDeath is drawn to its end, even past tDeath or
            // rainStop. Each stream therefore ends at most one period after its death time.
            if (currentCycleStart >= tDeath) continue;  // cycle would start after death

            float cyclePos = relativeT - cycleNum * streamPeriod;
            // Each cycle starts the head SIDE_RAIN_FALL_DISTANCE above the
            // slot and moves it down at the stream's constant speed.
            float headY = -SIDE_RAIN_FALL_DISTANCE + cyclePos * streamFallSpeed;

            for (int t = 0; t < trailLength; t++) {
                float trailY = headY - t * trailStep;
                // Skip drops past the bottom cutoff.
                if (trailY > screenBottomY) continue;
                // Later trail drops sit even higher, so stop here.
                if (trailY < -SIDE_RAIN_FALL_DISTANCE) break;

                boolean isHead = (t == 0);
                float dropR, dropG, dropB, dropA;
                if (isHead) {
                    // The head drop is tinted 55% of the way toward white.
                    dropR = lerp(useR, 1f, 0.55f);
                    dropG = lerp(useG, 1f, 0.55f);
                    dropB = lerp(useB, 1f, 0.55f);
                    dropA = 0.95f;
                } else {
                    // trailLength is at least 3, so the divisor is never zero. With length 5, t =
                    // 1 gives trailFrac 0.25, fade 0.75 and alpha ≈ 0.34. The last drop always has
                    // alpha 0.
                    float trailFrac = (float) t / (trailLength - 1);
                    // Quadratic fade along the trail.
                    float fade = 1f - trailFrac;
                    dropR = useR * 0.5f;
                    dropG = useG * 0.5f;
                    dropB = useB * 0.5f;
                    dropA = fade * fade * 0.6f;
                }
                EffectSettings drop = settings.copy();
                drop.useRandomGlyph = true;
                drop.x = settings.x + xPos;
                drop.y = settings.y + trailY;
                drop.r = dropR;
                drop.g = dropG;
                drop.b = dropB;
                drop.a = dropA;
                settings.addSibling(drop);
            }
        }
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static float hash01(long seed, int salt) {
        // This is a pure mix of seed and salt: the same pair always yields the same value, which
        // keeps the random layout stable across frames.
        long x = seed ^ (salt * 0x9E3779B97F4A7C15L);
        x ^= (x >>> 33);
        x *= 0xFF51AFD7ED558CCDL;
        x ^= (x >>> 33);
        x *= 0xC4CEB9FE1A85EC53L;
        x ^= (x >>> 33);
        // Keeping the low 31 bits and dividing by Integer.MAX_VALUE gives a value in [0, 1]
        // inclusive.
        return ((x & 0x7FFFFFFFL) / (float) Integer.MAX_VALUE);
    }

    @Override
    public @NotNull String getName() {
        return "matrix";
    }

    private static final ParamSchema SCHEMA =
            ParamSchema.of("matrix")
                    .en("mode", Mode.class, Mode.IN,
                            "in, out, or both")
                    .f("duration", 1.5f, 0.05f, 30f,
                            "Resolve duration in seconds", "dur")
                    .f("delay", 0.1f, 0f, 1f,
                            "Per-character stagger delay")
                    .i("density", 14, 0, 30,
                            "Side rain streams per character")
                    .f("spread", 1.5f, 0f, 3f,
                            "Side rain horizontal spread")
                    .color("color", "Override matrix color", "col", "c")
                    .str("sound", null, "Sound preset or resource id", "snd")
                    .f("volume", 0.5f, 0f, 2f, "Sound volume", "vol", "v")
                    .f("pitch", 1f, 0.5f, 2f, "Sound pitch", "pit")
                    .build();
}

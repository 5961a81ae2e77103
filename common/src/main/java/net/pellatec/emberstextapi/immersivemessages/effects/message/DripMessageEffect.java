/*
 * Makes each character fall away under gravity after its own staggered delay, fading it below the
 * message and optionally trailing faded copies above it. The delay comes from a per-instance seed
 * hashed with the character's absolute index. An optional colour tints falling characters, and an
 * optional sound plays when the first character starts to fall.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import java.util.concurrent.atomic.AtomicBoolean;

import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.immersivemessages.effects.sound.SoundPlayer;
import net.pellatec.emberstextapi.immersivemessages.effects.sound.SoundSpec;

import org.jetbrains.annotations.NotNull;

public class DripMessageEffect extends BaseMessageEffect {

    private static final float GRAVITY_PX_PER_SEC2 = 150f;
    private static final float MAX_STAGGER_SEC = 2.0f;

    private static final ParamSchema SCHEMA = ParamSchema.of("drip")
            .f("frequency", 0.5f, 0.05f, 20f, "Drip stagger frequency", "freq", "f")
            .f("length", 8f, 0f, 32f, "Trail length in px", "len", "l")
            .bool("fade", true, "Fade trail as it falls")
            .color("color", "Optional override color for drips", "col", "c")
            .str("sound", null, "Sound preset or resource id", "snd")
            .f("volume", 0.5f, 0f, 2f, "Sound volume", "vol", "v")
            .f("pitch", 1.0f, 0.5f, 2f, "Sound pitch", "pit")
            .build();

    private final long seed;
    private final float frequency;
    private final float length;
    private final boolean fade;
    private final boolean hasColor;
    private final float dripR;
    private final float dripG;
    private final float dripB;
    private final SoundSpec sound;
    /**
     * compareAndSet lets only the first falling character trigger the sound, so it plays at most
     * once per effect instance.
     */
    private final AtomicBoolean soundFired = new AtomicBoolean(false);

    public DripMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        // The identity hash differs between instances, so separate drip effects drop their
        // characters in different orders.
        this.seed = System.identityHashCode(this);
        Bound b = bound();
        this.frequency = b.f("frequency");
        this.length = b.f("length");
        this.fade = b.bool("fade");
        float[] color = b.color("color");
        this.hasColor = color != null;
        this.dripR = color != null ? color[0] : 0f;
        this.dripG = color != null ? color[1] : 0f;
        this.dripB = color != null ? color[2] : 0f;
        this.sound = SoundSpec.from(b.str("sound"), b.f("volume"), b.f("pitch"));
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        // Drops are per-character only.
    }

    @Override
    public boolean perCharacter() {
        return true;
    }

    @Override
    public void applyToChar(@NotNull EffectSettings settings, @NotNull MessageEffectContext ctx) {
        float rank01 = rank01(seed, settings.absoluteIndex);
        // Characters start within MAX_STAGGER_SEC / frequency seconds, and the frequency's lower
        // bound of 0.05 keeps that finite. At the default 0.5 Hz the window is 4 s, so a rank of
        // 0.25 starts falling at 1 s.
        float startSec = rank01 * (MAX_STAGGER_SEC / frequency);

        if (ctx.elapsedSeconds < startSec) return;

        if (sound != null && soundFired.compareAndSet(false, true)) SoundPlayer.play(sound);

        float t = ctx.elapsedSeconds - startSec;
        // The distance fallen is ½·g·t², so one second after its start a character has dropped 75
        // px.
        float dripPx = 0.5f * GRAVITY_PX_PER_SEC2 * t * t;

        // Fade out between 60% of the message height and 30px past its bottom.
        float fadeStart = ctx.messageHeight * 0.6f;
        float fadeEnd = ctx.messageHeight + 30f;
        // Past fadeEnd the character is hidden and gets no offset, tint or trail.
        if (dripPx >= fadeEnd) {
            settings.a = 0f;
            return;
        }

        settings.y += dripPx;
        if (hasColor) {
            settings.r = dripR;
            settings.g = dripG;
            settings.b = dripB;
        }
        if (dripPx > fadeStart) {
            // This is a linear fade across the band. For a 10 px tall message, fadeStart is 6 and
            // fadeEnd is 40, so a drop of 23 px keeps half the alpha.
            float fadeFactor = (fadeEnd - dripPx) / (fadeEnd - fadeStart);
            settings.a *= fadeFactor;
        }

        if (length <= 0f) return;
        // length is rounded and clamped to 4..10, so the default 8 px gives 8 copies and 2 px
        // still gives 4.
        int trailCount = Math.max(4, Math.min(10, Math.round(length)));
        for (int i = 1; i <= trailCount; i++) {
            float frac = (float) i / trailCount;
            // Copies are taken after the offset, tint and fade above, so each piece inherits them
            // before being moved back up.
            EffectSettings trail = settings.copy();
            trail.y -= length * frac;
            // A second hash gives each piece a steady sideways jitter within ±0.4 px.
            float jx = (rank01(seed, settings.absoluteIndex * 17 + i) - 0.5f) * 0.8f;
            trail.x += jx;
            if (fade) {
                trail.a *= (1f - frac) * (1f - frac);
            }
            settings.addSibling(trail);
        }
    }

    /** Deterministic hash to [0,1]. */
    private static float rank01(long seed, int index) {
        // Seed and index are mixed through xor-shift and multiply rounds, then the low 31 bits are
        // divided by Integer.MAX_VALUE. The same inputs always give the same value in [0, 1].
        long mix = seed ^ (index * 0x9E3779B97F4A7C15L);
        mix ^= mix >>> 33;
        mix *= 0xFF51AFD7ED558CCDL;
        mix ^= mix >>> 33;
        mix *= 0xC4CEB9FE1A85EC53L;
        mix ^= mix >>> 33;
        return (mix & 0x7fffffffL) / (float) Integer.MAX_VALUE;
    }

    @Override
    public @NotNull String getName() {
        return "drip";
    }
}

package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Util;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives each glyph an outer glow. Unlike most effects this does not move or recolour the glyph: it
 * only publishes {@link GlowParams} into the {@link EffectSettings} for the renderer to draw.
 *
 * <p>Supports a smooth pulse and a neon-sign flicker.
 */
public final class GlowEffect extends BaseEffect {
    public static final ParamSchema SCHEMA = ParamSchema.of("glow")
            .f("radius", 3f, 0f, 8f, "Glow radius in px", "r", "rad")
            .f("intensity", 1f, 0f, 3f, "Glow brightness multiplier", "int")
            .f("softness", 0.5f, 0f, 1f, "Falloff shape: 0=sharp neon, 1=soft halo", "soft")
            .f("core", 0f, 0f, 1f, "Extra rim brightness at glyph edge (neon-tube look)", "rim")
            .f("frequency", 0f, 0f, 60f, "Smooth pulse frequency in Hz (0 = static)", "freq", "f")
            .f("pulseDepth", 0.3f, 0f, 1f, "Smooth pulse depth")
            .f("flicker", 0f, 0f, 1f, "Neon-sign flicker intensity (0 = steady)")
            .f("flickerSpeed", 8f, 0.1f, 30f, "Flicker churn rate in Hz", "fspeed")
            .color("color", "Glow color (defaults to text color)", "col", "c")
            .build();

    private final GlowParams params;

    public GlowEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        @Nullable float[] col = b.color("color");
        // Cap the radius by the configured neon quality.
        int quality = ConfigManager.client().maxNeonQuality();
        // Quality 1 or below caps at 3px, quality 2 at 6px, anything higher at 8px, the schema's
        // own maximum.
        float radiusCap = quality <= 1 ? 3f : (quality == 2 ? 6f : 8f);
        this.params = new GlowParams(Math.min(b.f("radius"), radiusCap), b.f("intensity"),
                b.f("softness"), b.f("core"), b.f("frequency"),
                b.f("pulseDepth"), b.f("flicker"), b.f("flickerSpeed"), col);
    }

    /** The immutable glow parameters this effect resolved from its bound config. */
    @NotNull
    public GlowParams params() {
        return params;
    }

    @Override
    public boolean spawnsSiblings() {
        return false;
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // Returns without writing, so settings.glowParams keeps whatever it already held.
        if (params.disabled()) {
            return;
        }
        // Time-driven intensity, identical for every glyph carrying this effect so the pulse breathes
        // together.
        float intensity = params.intensity();
        float t = (float) (Util.getMillis() * 0.001);
        if (params.frequency() > 0f) {
            // For pulseDepth in [0, 1] the factor spans [1-depth, 1+depth] and never goes
            // negative. Depth 0.3 swings it from 0.7 to 1.3.
            intensity *= 1f + params.pulseDepth()
                    * (float) Math.sin(Math.PI * 2.0 * params.frequency() * t);
        }
        if (params.flicker() > 0f) {
            intensity *= flickerFactor(t, params.flickerSpeed(), params.flicker());
        }
        // A fresh record per call; the stored params stay unmodulated, and only intensity differs
        // from them.
        settings.glowParams = new GlowParams(params.radius(), intensity,
                params.softness(), params.core(), params.frequency(),
                params.pulseDepth(), params.flicker(), params.flickerSpeed(), params.color());
    }

    /**
     * Neon-sign churn: time advances in discrete steps and each step yields a fresh pseudo-random
     * brightness factor, so the glow fizzes like a failing tube.
     */
    private static float flickerFactor(float t, float speed, float amount) {
        // Step index: at flickerSpeed 8 the factor changes eight times a second and holds steady
        // within a step.
        long window = (long) Math.floor(t * speed);
        // Occasional deep dropout (the neon going briefly dark) plus a small brightness hiss.
        float drop = hash01(window) < amount * 0.35f ? 0.85f * hash01(window * 6364136223846793005L + 1) : 1f;
        // Hiss shaves at most 6% times amount. At amount 1 the factor stays within (0.94, 1].
        float hiss = 1f - amount * 0.06f * hash01(window * 3 + 7);
        return Math.max(0f, drop * hiss);
    }

    /** Deterministic [0,1) from an integer step, so the churn is stable across frames. */
    private static float hash01(long x) {
        // Mixes all 64 bits so neighbouring steps give unrelated values.
        x ^= (x >>> 33);
        x *= 0xff51afd7ed558ccdL;
        x ^= (x >>> 33);
        // Top 24 bits over 2^24. A float holds 24 bits exactly, so the maximum is
        // 16777215/16777216, never 1.
        return ((x >>> 40) & 0xFFFFFF) / 16777216f;
    }

    @Override
    @NotNull
    public String getName() {
        return "glow";
    }
}

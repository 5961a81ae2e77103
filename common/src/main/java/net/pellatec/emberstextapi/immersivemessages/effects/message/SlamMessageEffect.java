package net.pellatec.emberstextapi.immersivemessages.effects.message;

import java.util.concurrent.atomic.AtomicBoolean;

import net.pellatec.emberstextapi.immersivemessages.effects.message.util.Easing;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.immersivemessages.effects.sound.SoundPlayer;
import net.pellatec.emberstextapi.immersivemessages.effects.sound.SoundSpec;

import org.jetbrains.annotations.NotNull;

public class SlamMessageEffect extends BaseMessageEffect {

    private final float height;
    private final float bounces;
    private final float damping;
    private final float duration;
    private final SoundSpec sound;
    private final AtomicBoolean soundFired = new AtomicBoolean(false);

    public SlamMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.height = b.f("height");
        this.bounces = b.f("bounces");
        this.damping = b.f("damping");
        this.duration = b.f("duration");
        this.sound = SoundSpec.from(b.str("sound"), b.f("volume"), b.f("pitch"));
    }

    @Override
    public @NotNull String getName() {
        return "slam";
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = ctx.elapsedSeconds;
        // Once u reaches 1 (t at or past duration) no offset is applied and the text rests at its
        // normal line.
        float u = Easing.clamp01(t / duration);
        // Fire when the text first reaches its resting line: the cosine hits
        // zero at u = 1 / (2 * bounces). The CAS keeps it to a single play.
        // Checked before the return below, as at bounces 0.5 that is u = 1.
        if (sound != null && u >= 1f / (2f * bounces) && soundFired.compareAndSet(false, true)) {
            SoundPlayer.play(sound);
        }
        if (u >= 1f) {
            return;
        }
        // At u = 0 the offset equals the full height. The cosine crosses zero at u = (2k + 1) / (2
        // * bounces), and both (1 - u) and the exponential shrink each swing. With height 20,
        // bounces 2 and damping 0.5 the text starts 20 px up and first lands at u = 0.25. Damping
        // 0 leaves only the linear decay.
        float dy = height * (1f - u) * (float) Math.cos(Math.PI * bounces * u) * (float) Math.exp(-damping * bounces * u * 5f);
        // Screen y grows downward, so negating dy lifts the text while dy is positive. The bounces
        // minimum of 0.5 keeps the sound threshold 1 / (2 * bounces) at most 1, so u reaches it.
        ctx.graphics.pose().translate(0f, -dy);
    }

    private static final ParamSchema SCHEMA =
            ParamSchema.of("slam")
                    .f("height", 20f, 0f, 500f,
                            "Drop height in px")
                    .f("bounces", 2f, 0.5f, 10f,
                            "Number of bounces")
                    .f("damping", 0.5f, 0f, 0.999f,
                            "Bounce damping")
                    .f("duration", 0.6f, 0.05f, 30f,
                            "Total animation length in seconds", "dur")
                    .str("sound", null,
                            "Sound preset or resource id", "snd")
                    .f("volume", 0.5f, 0f, 2f, "Sound volume", "vol", "v")
                    .f("pitch", 1f, 0.5f, 2f, "Sound pitch", "pit")
                    .build();
}

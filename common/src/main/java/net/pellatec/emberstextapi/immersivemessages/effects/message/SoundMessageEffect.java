package net.pellatec.emberstextapi.immersivemessages.effects.message;

import java.util.concurrent.atomic.AtomicBoolean;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.immersivemessages.effects.sound.SoundPlayer;
import net.pellatec.emberstextapi.immersivemessages.effects.sound.SoundSpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Plays a sound cue once at a specific time offset within the message lifetime.
 * Sound playback is dispatched via {@link SoundPlayer}.
 * <br><b>Parameter Schema:</b>
 * <table border="1">
 *   <tr><th>Canonical</th><th>Aliases</th><th>Kind</th><th>Default</th><th>Bounds</th><th>Description</th></tr>
 *   <tr><td>{@code sound}</td><td>{@code snd}</td><td>str</td><td>{@code null}</td><td>preset name or resource id</td><td>Sound preset or resource id</td></tr>
 *   <tr><td>{@code volume}</td><td>{@code vol, v}</td><td>float</td><td>{@code 1.0}</td><td>{@code 0..2}</td><td>Sound volume</td></tr>
 *   <tr><td>{@code pitch}</td><td>{@code pit}</td><td>float</td><td>{@code 1.0}</td><td>{@code 0.5..2}</td><td>Sound pitch</td></tr>
 *   <tr><td>{@code at}</td><td></td><td>float</td><td>{@code 0.0}</td><td>{@code 0..600}</td><td>Trigger time offset in seconds</td></tr>
 * </table>
 */
public class SoundMessageEffect extends BaseMessageEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("sound")
            .str("sound", null, "Sound preset or resource id", "snd")
            .f("volume", 1.0f, 0.0f, 2.0f, "Sound volume", "vol", "v")
            .f("pitch", 1.0f, 0.5f, 2.0f, "Sound pitch", "pit")
            .f("at", 0.0f, 0.0f, 600.0f, "Trigger time offset in seconds")
            .build();

    private final @Nullable SoundSpec sound;
    private final float atSeconds;
    /**
     * Makes the sound play at most once per effect instance; compareAndSet lets exactly one caller
     * win.
     */
    private final AtomicBoolean fired = new AtomicBoolean(false);

    public SoundMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound p = bound();
        // The resulting spec may be null, and apply then does nothing.
        this.sound = SoundSpec.from(p.str("sound"), p.f("volume"), p.f("pitch"));
        this.atSeconds = p.f("at");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        // With no sound the flag is never set, so nothing is consumed.
        if (sound == null) return;
        // The time check runs before compareAndSet, so the flag is only spent once the trigger
        // time is reached. Using >= makes at=0 fire on the first apply. If elapsed jumps past at,
        // the sound still fires once, late.
        if (ctx.elapsedSeconds >= atSeconds && fired.compareAndSet(false, true)) {
            SoundPlayer.play(sound);
        }
    }

    @Override
    public @NotNull String getName() {
        return "sound";
    }
}

/*
 * Turns the whole message about a pivot point at a steady rate. The constructor merges caller
 * params with the schema, so frequency is clamped to 0..20 and pivot falls back to center. Each
 * frame, apply derives an angle from elapsed time and rotates the pose stack around the pivot.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Rotates the message around a pivot at a constant rate.
 * <br><b>Parameter Schema:</b>
 * <table border="1">
 *   <tr><th>Canonical</th><th>Aliases</th><th>Kind</th><th>Default</th><th>Bounds</th><th>Description</th></tr>
 *   <tr><td>{@code frequency}</td><td>{@code freq, f}</td><td>float</td><td>{@code 1.0}</td><td>{@code 0..20}</td><td>Rotations per second</td></tr>
 *   <tr><td>{@code pivot}</td><td></td><td>enum</td><td>{@code center}</td><td>{@code top/center/bottom}</td><td>Rotation pivot</td></tr>
 * </table>
 */
public class SpinMessageEffect extends BaseMessageEffect {

    /**
     * Frequency input is clamped by Bound to 0..20; a value of 0 leaves the angle at 0, so the
     * message never turns.
     */
    private static final ParamSchema SCHEMA = ParamSchema.of("spin")
            .f("frequency", 1.0f, 0.0f, 20.0f, "Rotations per second", "freq", "f")
            .en("pivot", Pivot.class, Pivot.CENTER, "Rotation pivot")
            .build();

    private final float frequency;
    private final Pivot pivot;

    public SpinMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound p = bound();
        this.frequency = p.f("frequency");
        this.pivot = p.en("pivot");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = ctx.elapsedSeconds;
        // The angle grows by one full turn (2π) every 1/frequency seconds; for example, frequency
        // 2 at t = 0.25 s gives π.
        float angle = 2.0f * (float) Math.PI * frequency * t;
        // The pivot is always horizontally centred; only its vertical position depends on the
        // pivot setting.
        float cx = ctx.messageWidth * 0.5f;
        float cy = switch (pivot) {
            case TOP -> 0.0f;
            case CENTER -> ctx.messageHeight * 0.5f;
            case BOTTOM -> ctx.messageHeight;
        };
        // Translating to the pivot, rotating, then translating back turns the message around (cx,
        // cy) instead of the pose origin; dropping either translate shifts the centre of rotation.
        ctx.graphics.pose().translate(cx, cy);
        ctx.graphics.pose().rotate(angle);
        ctx.graphics.pose().translate(-cx, -cy);
    }

    @Override
    public @NotNull String getName() {
        return "spin";
    }
}

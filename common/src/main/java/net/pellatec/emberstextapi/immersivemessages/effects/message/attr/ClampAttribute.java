package net.pellatec.emberstextapi.immersivemessages.effects.message.attr;

import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * {@code <clamp value=true />}. Clamps the message to the visible screen, so it stays fully on screen
 * instead of sliding off. Default value is {@code true}.
 */
public final class ClampAttribute implements MessageAttribute {
    private final boolean value;

    /**
     * A missing "value" param means clamping is on, so a bare clamp tag enables it.
     */
    public ClampAttribute(@NotNull Params params) {
        this.value = params.getBoolean("value").orElse(true);
    }

    @Override
    public void apply(@NotNull ImmersiveMessage message) {
        message.clampToScreen(value);
    }

    @Override
    public @NotNull String getName() {
        return "clamp";
    }

    @Override
    public @NotNull String serialize() {
        // Uses the same name as getName() so the serialized tag reads back as this attribute.
        return "clamp value=" + value;
    }
}

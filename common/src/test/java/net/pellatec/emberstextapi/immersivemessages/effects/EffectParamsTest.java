package net.pellatec.emberstextapi.immersivemessages.effects;

import java.util.Map;

import net.minecraft.util.Util;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.TypedParams;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EffectParamsTest {
    private static final ParamSchema SCHEMA = ParamSchema.of("test")
            .f("amplitude", 2f, 0f, 50f, "", "amp", "a")
            .build();

    private static float amplitude(Map<String, ?> raw) {
        return SCHEMA.bind(new TypedParams(raw)).f("amplitude");
    }

    @Test
    void boundFillsDefaultsClampsAndResolvesAliases() {
        assertEquals(2f, amplitude(Map.of()));
        assertEquals(50f, amplitude(Map.of("a", "80")));
        // The canonical key wins over an alias, and its value is clamped too.
        assertEquals(0f, amplitude(Map.of("amplitude", "-3", "amp", "10")));
        // A value that is no number falls back to the default.
        assertEquals(2f, amplitude(Map.of("amp", "high")));
    }

    @Test
    void parseTagBindsAliasedAndQuotedParams() {
        EffectSettings s = new EffectSettings();
        Util.setMillis(125);
        try {
            // Frequency 2 at 125 ms is a quarter cycle, where the wave of the first glyph peaks.
            EffectRegistry.parseTag("wave a=5 f=\"2\"").apply(s);
        } finally {
            Util.useSystemClock();
        }
        assertEquals(5f, s.y, 1e-5f);
    }

    @Test
    void parseTagRejectsUnknownAndMalformedTags() {
        assertThrows(IllegalArgumentException.class, () -> EffectRegistry.parseTag("nosuch a=1"));
        assertThrows(IllegalArgumentException.class, () -> EffectRegistry.parseTag("wave a=\"5"));
        assertThrows(IllegalArgumentException.class, () -> EffectRegistry.parseTag("wave =5"));
    }
}

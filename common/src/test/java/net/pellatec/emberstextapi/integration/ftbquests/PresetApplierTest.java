/*
 * Checks that a loaded preset expands into typed EffectEntry values, that it writes back only the
 * parameters it changes, and that a preset name used as a tag parses into its effects.
 */
package net.pellatec.emberstextapi.integration.ftbquests;

import java.util.List;

import net.pellatec.emberstextapi.immersivemessages.api.MarkupParser;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetRegistry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PresetApplierTest {

    @Test
    void aPresetExpandsToItsChainWithItsParamsTyped() {
        // Presets must be loaded before expand can find them.
        PresetRegistry.load();
        List<EffectEntry> dreamy = PresetApplier.expand("dreamy");
        assertEquals(List.of("wave", "rainbow"), dreamy.stream().map(EffectEntry::name).toList());
        // The file's numbers are read as doubles; the wave keeps a float and its other defaults.
        assertEquals(1f, dreamy.get(0).value("amplitude"));
        assertEquals(1f, dreamy.get(0).value("frequency"));
        // amplitude 1 differs from wave's default of 2 and is written, while frequency 1 equals
        // the default and is left out. The rainbow saturation of 0.5 is written as well.
        assertEquals("<wave amplitude=1><rainbow saturation=0.5>x</rainbow></wave>", MarkupWriter.compose(dreamy, "x"));
        // An unknown preset expands to an empty chain, not an error.
        assertEquals(List.of(), PresetApplier.expand("nosuchpreset"));
    }

    @Test
    void aPresetTagDrawsWithTheEffectsItExpandsTo() {
        PresetRegistry.load();
        assertEquals(List.of(List.of("wave", "rainbow")), MarkupParser.parse("<dreamy>x</dreamy>").stream()
                .map(span -> span.getEffects().stream().map(Effect::getName).toList()).toList());
    }
}

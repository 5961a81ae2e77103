/*
 * Checks how MarkupWriter.compose turns a chain of EffectEntry values back into tag text: only
 * parameters that differ from their schema default are written, values are quoted by kind, and the
 * first entry becomes the outermost tag.
 */
package net.pellatec.emberstextapi.integration.ftbquests;

import java.util.List;

import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MarkupWriterTest {

    @Test
    void paramsAtTheirDefaultsAreLeftOut() {
        EffectEntry wave = new EffectEntry("wave", EffectRegistry.getSchema("wave"));
        assertEquals("<wave>x</wave>", MarkupWriter.compose(List.of(wave), "x"));
        // frequency 1.5 differs from the default and is written. amplitude 2 equals wave's
        // default, so it is left out.
        wave.set("frequency", 1.5f);
        wave.set("amplitude", 2f);
        assertEquals("<wave frequency=1.5>x</wave>", MarkupWriter.compose(List.of(wave), "x"));
    }

    @Test
    void valuesAreQuotedByKind() {
        ParamSchema schema = ParamSchema.of("t").f("f", 0f, 0f, 10f, "").i("i", 0, 0, 10, "")
                .bool("b", false, "").str("s", "", "").color("c", "").build();
        EffectEntry entry = new EffectEntry("t", schema);
        entry.set("f", 3f);
        entry.set("i", 2);
        entry.set("b", true);
        entry.set("s", "abc");
        entry.set("c", "#FF0000");
        // Numbers and booleans are written bare, with 3f written as 3. Strings and colours are
        // quoted.
        assertEquals("<t f=3 i=2 b=true s=\"abc\" c=\"#FF0000\">x</t>", MarkupWriter.compose(List.of(entry), "x"));
    }

    @Test
    void theFirstEntryIsOutermost() {
        // The font entry with italic set writes an <italic> tag in its place in the chain.
        EffectEntry font = FontComposerEntry.create();
        font.set("italic", true);
        List<EffectEntry> chain = List.of(new EffectEntry("wave", EffectRegistry.getSchema("wave")), font,
                new EffectEntry("shake", EffectRegistry.getSchema("shake")));
        assertEquals("<wave><italic><shake>x</shake></italic></wave>", MarkupWriter.compose(chain, "x"));
    }
}

/*
 * Checks how MarkupParser turns markup into TextSpans: tags stack and close by name, aliased
 * parameters reach the effect, font tags resolve to ids, invalid tags stay literal text, and
 * inline item and entity tags become placeholder spans. Effects are checked by applying them to a
 * fresh EffectSettings at a pinned clock. MarkupParser.rendersMarkup also answers false while the
 * static FtbEditorRenderState.RENDERING flag is set.
 */
package net.pellatec.emberstextapi.immersivemessages.api;

import java.util.List;
import java.util.function.LongSupplier;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.pellatec.emberstextapi.client.FtbEditorRenderState;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MarkupParserTest {

    @Test
    void nestedTagsStackAndCloseByName() {
        // </wave> closes wave even though shake opened after it, so shake stays open over c and d.
        List<TextSpan> spans = MarkupParser.parse("<bold>a<wave><shake>b</wave>c</bold>d");
        assertEquals(List.of("a", "b", "c", "d"), spans.stream().map(TextSpan::getContent).toList());
        // a has no effect, b has both, and c and d keep only shake.
        assertEquals(List.of(List.of(), List.of("wave", "shake"), List.of("shake"), List.of("shake")),
                spans.stream().map(s -> s.getEffects().stream().map(Effect::getName).toList()).toList());
        // Only spans inside the bold tag have bold set; d outside it reads null, not false.
        assertEquals(Boolean.TRUE, spans.get(2).getBold());
        assertNull(spans.get(3).getBold());
    }

    @Test
    void aliasedParamsReachTheWave() {
        // Saves the clock source so the finally block can put it back.
        LongSupplier clock = Util.timeSource;
        try {
            // At 125 ms a frequency of 2 is a quarter cycle in, where the sine peaks.
            Util.setMillis(125);
            // a and f are aliases for amplitude and frequency. sin(2π × 2 × 0.125) equals
            // sin(π/2), which is 1, giving a lift of 5.
            assertEquals(5f, waveLift("<wave a=5 f=2>x</wave>"), 1e-4f);
            // With the default amplitude 2 and frequency 1, 125 ms gives sin(π/4), and an unclosed
            // tag still applies to the rest of the text.
            assertEquals(2f * (float) Math.sin(Math.PI / 4), waveLift("<wave>x"), 1e-4f);
        } finally {
            Util.timeSource = clock;
        }
    }

    @Test
    void fontTagsResolveAliasesAndIds() {
        // A quoted font name is lowercased into the emberstextapi namespace, a bare id is used as
        // written, and an unknown name falls back to minecraft:default.
        List<TextSpan> spans = MarkupParser.parse(
                "<font name=\"Cinzel\">a<font mymod:runes>b</font></font><font \"nosuch\">c</font>");
        assertEquals(Identifier.fromNamespaceAndPath("emberstextapi", "cinzel"), spans.get(0).getFont());
        assertEquals(Identifier.fromNamespaceAndPath("mymod", "runes"), spans.get(1).getFont());
        assertEquals(Identifier.withDefaultNamespace("default"), spans.get(2).getFont());
    }

    @Test
    void rejectedTagsStayText() {
        // A chat-style name in brackets, an unknown tag, an unterminated quote, and stray "<"
        // characters.
        String chat = "<Steve> <nosuch x=1>hi</nosuch> <wave a=\"5>a<b <3";
        List<TextSpan> spans = MarkupParser.parse(chat);
        // Not one of them forms a tag, so the whole line comes back as a single span with no
        // effects.
        assertEquals(1, spans.size());
        assertEquals(chat, spans.get(0).getContent());
        assertTrue(spans.get(0).getEffects().isEmpty());
        assertFalse(MarkupParser.rendersMarkup(chat));
        assertTrue(MarkupParser.rendersMarkup("<wave>x"));
        // The quest editor shows tags as typed.
        FtbEditorRenderState.RENDERING = true;
        try {
            assertFalse(MarkupParser.rendersMarkup("<wave>x"));
        } finally {
            // The flag is static, so it is reset in finally to keep it from leaking into other
            // tests.
            FtbEditorRenderState.RENDERING = false;
        }
    }

    @Test
    void inlineTagsTakeTheBareValueAsTheirIdAndLeaveOutValuesNull() {
        // Each inline tag becomes one U+FFFC placeholder span. <item/> without an id is not a tag,
        // so it stays in the text.
        List<TextSpan> spans = MarkupParser.parse("a<item minecraft:diamond/><entity minecraft:pig />b<item/>");
        assertEquals(List.of("a", "\uFFFC", "\uFFFC", "b<item/>"), spans.stream().map(TextSpan::getContent).toList());
        // Only the id is set; the optional fields the tag leaves out are null.
        assertEquals(new TextSpan.Item("minecraft:diamond", null, null, null, null), spans.get(1).getItem());
        assertNull(spans.get(1).getEntity());
        assertEquals(new TextSpan.Entity("minecraft:pig", null, null, null, null, null, null, null, null, null),
                spans.get(2).getEntity());
        assertNull(spans.get(3).getItem());
    }

    @Test
    void inlineTagParamsFillTheirValuesAndABadNumberLeavesTheTagText() {
        List<TextSpan> spans = MarkupParser.parse(
                "<item minecraft:diamond count=2 offsetX=-4 offsetY=-3 nbt=\"{a:1b}\"/>"
                + "<entity minecraft:pig scale=1.5 offsetX=1 offsetY=2 yaw=30 pitch=10 roll=5 lighting=7 spin=20"
                + " nbt=\"{b:2b}\"/><entity minecraft:pig scale=big/>");
        // Count, offsets and nbt fill the Item in order, and nbt arrives without its quotes.
        assertEquals(new TextSpan.Item("minecraft:diamond", 2, -4f, -3f, "{a:1b}"), spans.get(0).getItem());
        assertEquals(new TextSpan.Entity("minecraft:pig", 1.5f, 1f, 2f, 30f, 10f, 5f, 7, 20f, "{b:2b}"),
                spans.get(1).getEntity());
        // scale=big is not a number, so the whole tag stays as literal text.
        assertEquals("<entity minecraft:pig scale=big/>", spans.get(2).getContent());
    }

    @Test
    void itemTagInsideAnEffectTagTakesTheEffect() {
        List<TextSpan> spans = MarkupParser.parse("<wave>a<item minecraft:diamond/>b</wave>");
        assertEquals(List.of("a", "\uFFFC", "b"), spans.stream().map(TextSpan::getContent).toList());
        // The placeholder span takes the wave effect open around it, just as the text next to it
        // does.
        assertEquals("minecraft:diamond", spans.get(1).getItemId());
        assertEquals(List.of("wave"), spans.get(1).getEffects().stream().map(Effect::getName).toList());
    }

    /**
     * Applies the first effect of the first span to fresh settings and returns the y offset it
     * sets.
     */
    private static float waveLift(String markup) {
        EffectSettings settings = new EffectSettings();
        MarkupParser.parse(markup).get(0).getEffects().get(0).apply(settings);
        return settings.y;
    }
}

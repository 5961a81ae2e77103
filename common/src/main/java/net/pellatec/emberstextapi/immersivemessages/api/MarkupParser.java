package net.pellatec.emberstextapi.immersivemessages.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.client.FtbEditorRenderState;
import net.pellatec.emberstextapi.compat.patchouli.PatchouliBypass;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetRegistry;
import net.pellatec.emberstextapi.integration.ftbquests.MarkupWriter;
import net.pellatec.emberstextapi.integration.ftbquests.PresetApplier;
import net.pellatec.emberstextapi.util.MarkupStripper;

import org.jetbrains.annotations.Nullable;

/**
 * Reads tag markup such as {@code <wave a=5><bold>Hi</bold></wave>} into runs of text that share
 * their open tags.
 *
 * <p>A tag is {@code <name args>}, ending at the first {@code >}. {@code </name>} closes the
 * innermost open tag of that name; {@code <name args/>} opens nothing; a tag never closed runs to
 * the end of the text, as in an item name prefixed with {@code <rainbow>}. The formatting tags are
 * {@code <font name="alias or namespace:path">} (or a bare value), {@code <bold>},
 * {@code <italic>}, {@code <underline>} and {@code <strikethrough>}; a preset's name
 * ({@link PresetRegistry}) stands for its chain of effects; every other tag is an effect built by
 * {@link EffectRegistry#parseTag}.
 *
 * <p>A tag the parser does not accept (an unknown name, a malformed body) stays in the text as
 * typed: text such as {@code "<Steve> hi"} or {@code "a <3"} is no markup and must draw unchanged.
 */
public final class MarkupParser {
    private static final Pattern TAG = Pattern.compile("<(/?)([A-Za-z][\\w-]*)([^<>]*)>");
    /** The font tag's arguments: one value, under {@code name} or bare. */
    private static final Pattern FONT_ARGS = Pattern.compile("\\s+(?:name=)?(?:\"([^\"]*)\"|([^\\s\"=]+))\\s*");
    private static final Set<String> FORMATS = Set.of("font", "bold", "italic", "underline", "strikethrough");
    private static final Identifier DEFAULT_FONT = Identifier.withDefaultNamespace("default");

    /** One open tag: its effects (one, or a preset's chain), or a formatting tag with the font it names. */
    private record Open(String name, List<Effect> effects, @Nullable Identifier font) {}

    static {
        // Font tags resolve aliases on whichever side parses first, so the aliases must not wait
        // for the client start to register them.
        FontAliasRegistry.initBuiltins();
    }

    private MarkupParser() {}

    /**
     * Whether {@code text} is drawn and measured as markup now: it holds a tag the parser accepts,
     * and neither a Patchouli book nor the FTB quest editor, which shows the tags as typed, is
     * drawing.
     */
    public static boolean rendersMarkup(String text) {
        return !PatchouliBypass.active() && !FtbEditorRenderState.RENDERING && MarkupStripper.containsMarkup(text);
    }

    /** The runs of {@code markup}'s text in order, each with its tags' effects and formatting; no run is empty. */
    public static List<TextSpan> parse(String markup) {
        List<TextSpan> spans = new ArrayList<>();
        // Outermost first, the order in which the effects apply.
        List<Open> open = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        Matcher tag = TAG.matcher(markup);
        int last = 0;
        while (tag.find()) {
            text.append(markup, last, tag.start());
            last = tag.end();
            String name = tag.group(2).toLowerCase(Locale.ROOT);
            String args = tag.group(3);
            if (!tag.group(1).isEmpty()) {
                if (!args.isBlank() || !(FORMATS.contains(name) || EffectRegistry.isRegistered(name)
                        || PresetRegistry.get(name) != null)) {
                    text.append(tag.group());
                    continue;
                }
                // A known close tag is markup even with nothing of its name open (its opening tag
                // was rejected, say), so it never shows as text.
                for (int i = open.size() - 1; i >= 0; i--) {
                    if (open.get(i).name().equals(name)) {
                        flush(spans, text, open);
                        open.remove(i);
                        break;
                    }
                }
                continue;
            }
            boolean standalone = args.endsWith("/");
            Open accepted = accept(name, standalone ? args.substring(0, args.length() - 1) : args);
            if (accepted == null) {
                text.append(tag.group());
            } else if (!standalone) {
                flush(spans, text, open);
                open.add(accepted);
            }
        }
        text.append(markup, last, markup.length());
        flush(spans, text, open);
        return spans;
    }

    /** The open tag for a tag's name and arguments, or null when the parser rejects it. */
    private static @Nullable Open accept(String name, String args) {
        if (name.equals("font")) {
            Matcher font = FONT_ARGS.matcher(args);
            if (!font.matches()) return null;
            Identifier id = FontAliasRegistry.resolve(font.group(1) != null ? font.group(1) : font.group(2));
            // A font that resolves to nothing draws with the default font, as the quest font
            // picker previews it.
            return new Open(name, List.of(), id != null ? id : DEFAULT_FONT);
        }
        if (FORMATS.contains(name)) {
            return args.isBlank() ? new Open(name, List.of(), null) : null;
        }
        if (args.isBlank() && PresetRegistry.get(name) != null) {
            // The chain the composer expands the preset to, read back from the markup it writes.
            List<TextSpan> chain = parse(MarkupWriter.compose(PresetApplier.expand(name), " "));
            return new Open(name, chain.isEmpty() ? List.of() : chain.get(0).getEffects(), null);
        }
        try {
            return new Open(name, List.of(EffectRegistry.parseTag(name + args)), null);
        } catch (IllegalArgumentException rejected) {
            return null;
        }
    }

    /** Ends the current run of text, if any, under the tags open now. */
    private static void flush(List<TextSpan> spans, StringBuilder text, List<Open> open) {
        if (text.isEmpty()) return;
        List<Effect> effects = new ArrayList<>();
        Set<String> names = new HashSet<>();
        Identifier font = null;
        for (Open tag : open) {
            names.add(tag.name());
            effects.addAll(tag.effects());
            // The innermost font tag wins.
            if (tag.font() != null) font = tag.font();
        }
        spans.add(new TextSpan(text.toString(), List.copyOf(effects), flag(names, "bold"), flag(names, "italic"),
                flag(names, "underline"), flag(names, "strikethrough"), font));
        text.setLength(0);
    }

    private static @Nullable Boolean flag(Set<String> names, String name) {
        // Tags only turn formatting on; without one the style the span is laid over decides.
        return names.contains(name) ? Boolean.TRUE : null;
    }
}

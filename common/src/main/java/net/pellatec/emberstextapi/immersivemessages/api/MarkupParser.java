package net.pellatec.emberstextapi.immersivemessages.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.client.FtbEditorRenderState;
import net.pellatec.emberstextapi.compat.patchouli.PatchouliBypass;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan;
import net.pellatec.emberstextapi.integration.ftbquests.MarkupWriter;
import net.pellatec.emberstextapi.integration.ftbquests.PresetApplier;
import net.pellatec.emberstextapi.util.MarkupStripper;
import net.pellatec.emberstextapi.util.StyleUtil;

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
 * {@link EffectRegistry#parseTag}. The self-closing tags
 * {@code <item minecraft:diamond count=2 offsetX=-4 offsetY=-4 nbt="{…}"/>} and
 * {@code <entity minecraft:pig scale=1 offsetX=0 offsetY=0 yaw=45 pitch=0 roll=0 lighting=15 spin=20 nbt="{…}"/>}
 * (the bare first value is the id) each give a span of one placeholder character, under the tags
 * open around them, that draws the item or entity in its place.
 *
 * <p>A tag the parser does not accept (an unknown name, a malformed body) stays in the text as
 * typed: text such as {@code "<Steve> hi"} or {@code "a <3"} is no markup and must draw unchanged.
 */
public final class MarkupParser {
    /** A tag: the close mark, the name and the arguments. */
    static final Pattern TAG = Pattern.compile("<(/?)([A-Za-z][\\w-]*)([^<>]*)>");
    /** The font tag's arguments: one value, under {@code name} or bare. */
    private static final Pattern FONT_ARGS = Pattern.compile("\\s+(?:name=)?(?:\"([^\"]*)\"|([^\\s\"=]+))\\s*");
    /** The formatting tags' names. */
    public static final Set<String> FORMATS = Set.of("font", "bold", "italic", "underline", "strikethrough");
    private static final Identifier DEFAULT_FONT = Identifier.withDefaultNamespace("default");
    /** The character an item or entity span holds; the renderer draws the item or entity instead. */
    private static final String PLACEHOLDER = "\uFFFC";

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

    /**
     * The runs of {@code markup}'s text in order, each with its tags' effects and formatting; no run
     * is empty, and a scroll tag's text comes one code point a run.
     */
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
            if (standalone && (name.equals("item") || name.equals("entity"))) {
                if (!inline(spans, text, open, name, args.substring(0, args.length() - 1))) {
                    text.append(tag.group());
                }
                continue;
            }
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
        return scrollPieces(spans);
    }

    /**
     * The runs with each run under a scroll tag cut into one run per code point, every piece of one
     * tag's text sharing one {@link ScrollSpan}, as the facade lays out a scrolled text.
     */
    private static List<TextSpan> scrollPieces(List<TextSpan> runs) {
        List<TextSpan> out = new ArrayList<>();
        ScrollEffect tag = null;
        ScrollSpan span = null;
        for (TextSpan run : runs) {
            // As in the facade, the first scroll effect, the outermost tag, drives the span.
            ScrollEffect scroll = (ScrollEffect) run.getEffects().stream()
                    .filter(ScrollEffect.class::isInstance).findFirst().orElse(null);
            if (scroll == null) {
                out.add(run);
                continue;
            }
            // A tag's text is one stretch of runs, so a new tag starts a new span.
            if (scroll != tag) {
                tag = scroll;
                span = new ScrollSpan(scroll.requestedWidth());
            }
            String content = run.getContent();
            int index = span.charCount();
            span.append(content, StyleUtil.applyTextSpanFormatting(Style.EMPTY, run));
            for (int i = 0; i < content.length(); ) {
                int end = i + Character.charCount(content.codePointAt(i));
                out.add(run.scrollPiece(i, end, span, index++));
                i = end;
            }
        }
        return out;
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

    /**
     * Adds the one-character span of an item or entity tag, after the text before it; false, adding
     * nothing, when the parser rejects the tag's arguments (no id, a value that is no number).
     */
    private static boolean inline(List<TextSpan> spans, StringBuilder text, List<Open> open, String name,
            String args) {
        TextSpan.Item item = null;
        TextSpan.Entity entity = null;
        try {
            Map<String, String> values = EffectRegistry.parseArgs(args.stripTrailing(), 0);
            if (name.equals("item")) {
                item = new TextSpan.Item(id(values), whole(values, "count"), number(values, "offsetX"),
                        number(values, "offsetY"), values.get("nbt"));
            } else {
                entity = new TextSpan.Entity(id(values), number(values, "scale"), number(values, "offsetX"),
                        number(values, "offsetY"), number(values, "yaw"), number(values, "pitch"),
                        number(values, "roll"), whole(values, "lighting"), number(values, "spin"),
                        values.get("nbt"));
            }
        } catch (IllegalArgumentException rejected) {
            return false;
        }
        flush(spans, text, open);
        text.append(PLACEHOLDER);
        flush(spans, text, open, item, entity);
        return true;
    }

    /** The id of an item or entity tag: its bare value. */
    private static String id(Map<String, String> values) {
        String id = values.get("value");
        if (id == null) throw new IllegalArgumentException("An item or entity tag needs an id");
        return id;
    }

    /** A decimal value of an item or entity tag, or null when the tag leaves it out. */
    private static @Nullable Float number(Map<String, String> values, String key) {
        String value = values.get(key);
        return value == null ? null : Float.valueOf(value);
    }

    /** A whole-number value of an item or entity tag, or null when the tag leaves it out. */
    private static @Nullable Integer whole(Map<String, String> values, String key) {
        String value = values.get(key);
        return value == null ? null : Integer.valueOf(value);
    }

    /** Ends the current run of text, if any, under the tags open now. */
    private static void flush(List<TextSpan> spans, StringBuilder text, List<Open> open) {
        flush(spans, text, open, null, null);
    }

    /** Ends the current run of text, if any, under the tags open now, with the item or entity it draws. */
    private static void flush(List<TextSpan> spans, StringBuilder text, List<Open> open,
            TextSpan.@Nullable Item item, TextSpan.@Nullable Entity entity) {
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
                flag(names, "underline"), flag(names, "strikethrough"), font, item, entity));
        text.setLength(0);
    }

    private static @Nullable Boolean flag(Set<String> names, String name) {
        // Tags only turn formatting on; without one the style the span is laid over decides.
        return names.contains(name) ? Boolean.TRUE : null;
    }
}

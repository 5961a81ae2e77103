package net.pellatec.emberstextapi.integration.ftbquests;

import java.util.List;

import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef;

/**
 * Turns a list of {@link EffectEntry}s into tag markup wrapped around the selected text.
 *
 * <p>For an entry {@code {name, params}} the emitted open tag lists every parameter whose stored
 * value differs from the schema's {@link ParamDef#defaultValue() default}:
 *
 * <ul>
 *   <li>{@code <effectName>} when nothing was set (or every value matches its default);</li>
 *   <li>{@code <effectName canonicalParam=value>} otherwise.</li>
 * </ul>
 *
 * <p>Whole-number float parameters are written without a fraction: {@code 1.5f → "1.5"},
 * {@code 2.0f → "2"}. Int / bool parameters emit their natural form, and string / color / enum /
 * font values are always quoted.
 *
 * <p>Parameter names are emitted using their canonical name, never an alias.
 *
 * <p>The close tag is the effect name in angle brackets ({@code </effectName>}); close tags carry
 * no parameters. Tags close in reverse order so nesting is well-formed.
 *
 * <p>{@link FontComposerEntry} is a special case: at its place in the list it emits its own
 * open/close strings (the {@code <font>} tag, then {@code <bold>}/{@code <italic>}/
 * {@code <underline>}/{@code <strikethrough>}) instead of a single effect tag.
 */
public final class MarkupWriter {
    private MarkupWriter() {}

    /** Produce the markup string for the user's selected text + their configured effects. */
    public static String compose(List<EffectEntry> effects, String selectedText) {
        StringBuilder open = new StringBuilder();
        StringBuilder close = new StringBuilder();

        // List order is nesting order, and the first entry is outermost.
        for (EffectEntry e : effects) {
            if (FontComposerEntry.NAME.equals(e.name())) {
                open.append(FontComposerEntry.open(e));
                // Prepending each close reverses the order. [wave, shake] gives
                // "<wave><shake>text</shake></wave>".
                close.insert(0, FontComposerEntry.close(e));
            } else {
                open.append(openTag(e));
                close.insert(0, "</" + e.name() + ">");
            }
        }

        // An empty effects list returns selectedText unchanged.
        return open.append(selectedText).append(close).toString();
    }

    private static String openTag(EffectEntry e) {
        StringBuilder sb = new StringBuilder("<").append(e.name());
        // Parameters are written in schema order, whatever order they were set in.
        for (ParamDef<?> def : e.schema().defs()) {
            Object value = e.value(def.canonical());
            // null means no default and never set, so nothing is written.
            if (value == null) continue;
            if (isDefault(def, value)) continue;
            sb.append(' ').append(def.canonical()).append('=').append(formatValue(def, value));
        }
        sb.append('>');
        return sb.toString();
    }

    /**
     * Has the user left this parameter at its default value? Floats compare with a small
     * tolerance.
     */
    private static boolean isDefault(ParamDef<?> def, Object value) {
        Object defaultValue = def.defaultValue();
        if (defaultValue == null) {
            // A parameter without a declared default is written whenever it holds a value.
            return false; // no default declared → can't be at-default
        }
        return switch (def.kind()) {
            // Absolute tolerance 1e-6: 0.5000001f against a default of 0.5f counts as default and
            // is omitted.
            case FLOAT -> Math.abs(((Number) value).floatValue() - ((Number) defaultValue).floatValue()) < 1e-6f;
            case INT -> ((Number) value).intValue() == ((Number) defaultValue).intValue();
            // Compares string forms, so a Boolean false and the string "false" both match a false
            // default.
            case BOOL, STR, COLOR, ENUM, FONT -> value.toString().equals(defaultValue.toString());
        };
    }

    private static String formatValue(ParamDef<?> def, Object value) {
        return switch (def.kind()) {
            case FLOAT -> formatFloat(((Number) value).floatValue());
            case INT -> Integer.toString(((Number) value).intValue());
            // BOOL values are expected to be stored as Boolean objects.
            case BOOL -> Boolean.toString((Boolean) value);
            // Always quoted as-is: a STR value abc is written as "abc".
            case STR, COLOR, ENUM, FONT -> "\"" + value.toString() + "\"";
        };
    }

    /**
     * Whole numbers without a fraction ({@code 2.0f → "2"}), everything else via
     * {@link Float#toString(float)} ({@code 1.5f → "1.5"}).
     */
    private static String formatFloat(float f) {
        // NaN never equals rint(NaN), so it goes to Float.toString. Infinities are excluded
        // because rint returns them unchanged.
        if (f == Math.rint(f) && !Float.isInfinite(f)) {
            return Integer.toString((int) f);
        }
        return Float.toString(f);
    }
}

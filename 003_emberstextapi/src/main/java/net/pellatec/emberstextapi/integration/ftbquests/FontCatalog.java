package net.pellatec.emberstextapi.integration.ftbquests;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.pellatec.emberstextapi.immersivemessages.api.FontAliasRegistry;

/**
 * Enumerates the fonts the composer's font picker offers: the default font, the built-in short
 * aliases, and every other top-level font the client has loaded. Also resolves insertable font
 * values to the font used for previewing.
 *
 * <p>{@link #loadedFonts()} reads the client resource manager, so it must only be called from the
 * client.
 */
public final class FontCatalog {

    /** One selectable font: human label, the insertable value, and the font id used to preview it. */
    public record FontOption(String label, String value, class_2960 previewFont) {}

    private static final class_2960 DEFAULT_FONT = class_2960.method_60656("default");

    /** Friendly labels for the built-in short aliases, in display order. */
    private static final String[][] BUILTINS = {
            {"Norse", "norse"},
            {"Metamorphous", "metamorphous"},
            {"Cinzel", "cinzel"},
            {"Almendra", "almendra"},
            {"Cardo", "cardo"},
    };

    private FontCatalog() {
    }

    /** Default first, then builtin aliases, then any other loaded font sorted by id. */
    public static List<FontOption> options() {
        // Aliases have to be registered before resolve is called below, otherwise every builtin
        // would fall back to the default font.
        FontAliasRegistry.initBuiltins();

        List<FontOption> out = new ArrayList<>();
        out.add(new FontOption("Default", "default", DEFAULT_FONT));

        Set<class_2960> covered = new HashSet<>();
        covered.add(DEFAULT_FONT);
        for (String[] b : BUILTINS) {
            class_2960 rl = FontAliasRegistry.resolve(b[1]);
            // An alias that doesn't resolve is still listed, but it previews in the default font
            // and adds nothing to covered.
            out.add(new FontOption(b[0], b[1], rl != null ? rl : DEFAULT_FONT));
            if (rl != null) {
                covered.add(rl);
                // The builtin's "_bold" variant is not offered separately.
                covered.add(class_2960.method_60655(rl.method_12836(), rl.method_12832() + "_bold"));
            }
        }

        List<class_2960> rest = new ArrayList<>();
        for (class_2960 rl : loadedFonts()) {
            if (!covered.contains(rl)) {
                rest.add(rl);
            }
        }
        // Sorted by full id string, because the HashSet gives no stable order.
        rest.sort(Comparator.comparing(class_2960::toString));
        for (class_2960 rl : rest) {
            out.add(new FontOption(rl.toString(), rl.toString(), rl));
        }

        return out;
    }

    /** Display label for an inserted font value (the short name for a builtin, or the value itself). */
    public static String labelFor(String value) {
        value = normalize(value);
        if (value == null) {
            return "Default";
        }
        for (String[] b : BUILTINS) {
            // Matched ignoring case, so "NORSE" is labelled "Norse".
            if (b[1].equalsIgnoreCase(value)) {
                return b[0];
            }
        }
        return value;
    }

    /** The font id to preview an inserted value with. */
    public static class_2960 previewFor(String value) {
        value = normalize(value);
        if (value == null) {
            return DEFAULT_FONT;
        }
        class_2960 rl = FontAliasRegistry.resolve(value);
        return rl != null ? rl : DEFAULT_FONT;
    }

    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        // Null, blank and "default" in any case all mean the default font.
        return s.isEmpty() || s.equalsIgnoreCase("default") ? null : s;
    }

    /** Ids of the font definitions in the client's loaded resources. */
    private static Set<class_2960> loadedFonts() {
        Set<class_2960> fonts = new HashSet<>();
        class_3300 rm = class_310.method_1551().method_1478();
        for (class_2960 json : rm.method_14488("font", p -> p.method_12832().endsWith(".json")).keySet()) {
            // Direct font jsons only: font/<name>.json -> <ns>:<name>; anything in a subfolder is skipped.
            String path = json.method_12832();
            // "font/foo.json" in namespace ns gives ns:foo; "font/sub/foo.json" gives "sub/foo",
            // which the check below skips.
            String name = path.substring("font/".length(), path.length() - ".json".length());
            if (name.indexOf('/') >= 0) {
                continue;
            }
            fonts.add(class_2960.method_60655(json.method_12836(), name));
        }
        return fonts;
    }
}

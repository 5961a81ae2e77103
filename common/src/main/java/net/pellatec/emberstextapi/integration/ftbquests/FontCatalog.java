package net.pellatec.emberstextapi.integration.ftbquests;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.pellatec.emberstextapi.immersivemessages.api.FontAliasRegistry;

/**
 * The set of font choices offered for quest text.
 *
 * <ul>
 *   <li><b>Built-in aliases</b> — {@code norse}, {@code metamorphous}, {@code cinzel}, {@code
 *       almendra}, {@code cardo} — usable by short name.</li>
 *   <li><b>Discovered fonts</b> — the font identifiers found in the client's loaded resources.
 *       Each is addressable by its full {@code namespace:path} identifier.</li>
 * </ul>
 *
 * <p>A value that doesn't resolve previews with the default font.
 */
public final class FontCatalog {
    private FontCatalog() {}

    /** A selectable font: a human-friendly label, the value written to markup, and a preview identifier. */
    public record FontOption(String label, String value, Identifier previewFont) {}

    private static final Identifier DEFAULT_FONT = Identifier.withDefaultNamespace("default");

    private static final String[][] BUILTINS = {
            {"Norse", "norse"},
            {"Metamorphous", "metamorphous"},
            {"Cinzel", "cinzel"},
            {"Almendra", "almendra"},
            {"Cardo", "cardo"},
    };

    /** Display label → markup value, plus a preview font for each. Default first, builtins, then the rest. */
    public static List<FontOption> options() {
        // Registers the built-in aliases before the resolve() calls below look them up. Runs on
        // every options() call.
        FontAliasRegistry.initBuiltins();

        List<FontOption> out = new ArrayList<>();
        out.add(new FontOption("Default", "default", DEFAULT_FONT));

        Set<Identifier> covered = new HashSet<>();
        // Ids already offered above. The discovered list leaves them out so no font appears twice.
        covered.add(DEFAULT_FONT);

        for (String[] b : BUILTINS) {
            Identifier id = FontAliasRegistry.resolve(b[1]);
            // An alias that doesn't resolve is still listed by its short name. It previews with
            // the default font and hides nothing from the discovered list.
            out.add(new FontOption(b[0], b[1], id != null ? id : DEFAULT_FONT));
            if (id != null) {
                covered.add(id);
                // Also hide the alias font's "_bold" variant from the discovered list.
                covered.add(Identifier.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_bold"));
            }
        }

        // Remaining loaded fonts, addressed by their full identifier, sorted for stable browsing.
        List<Identifier> rest = new ArrayList<>();
        for (Identifier id : loadedFonts()) {
            if (!covered.contains(id)) rest.add(id);
        }
        // loadedFonts() returns a HashSet with no defined order. Sorting by the full string gives
        // a stable list, e.g. "a:z" before "b:a".
        rest.sort(Comparator.comparing(Identifier::toString));
        for (Identifier id : rest) {
            // Label and value are both the full "namespace:path" id.
            out.add(new FontOption(id.toString(), id.toString(), id));
        }
        return out;
    }

    /** Display label for a stored markup value, falling back to the raw value for unknown fonts. */
    public static String labelFor(String value) {
        String s = normalize(value);
        // null, blank, and "default" in any case all mean the default font.
        if (s == null) return "Default";
        for (String[] b : BUILTINS) {
            // Alias match ignores case. Any other value, including a full id, is its own label,
            // trimmed.
            if (b[1].equalsIgnoreCase(s)) return b[0];
        }
        return s;
    }

    /** Preview font for a stored markup value (default when unknown/unresolvable). */
    public static Identifier previewFor(String value) {
        String s = normalize(value);
        if (s == null) return DEFAULT_FONT;
        Identifier id = FontAliasRegistry.resolve(s);
        // If resolve() finds nothing, the preview uses the default font.
        return id != null ? id : DEFAULT_FONT;
    }

    private static String normalize(String value) {
        if (value == null) return null;
        String s = value.trim();
        return (s.isEmpty() || s.equalsIgnoreCase("default")) ? null : s;
    }

    /**
     * Identifiers of every font the running game has loaded: scans {@code assets/<ns>/font/*.json}
     * (top level only — subfolders such as {@code include/} are skipped) across all active
     * resource packs, mapping each {@code x.json} to the font id {@code ns:x}.
     */
    private static Set<Identifier> loadedFonts() {
        Set<Identifier> fonts = new HashSet<>();
        ResourceManager rm = Minecraft.getInstance().getResourceManager();
        Map<Identifier, Resource> found = rm.listResources("font", p -> p.getPath().endsWith(".json"));
        for (Identifier json : found.keySet()) {
            String path = json.getPath(); // e.g. "font/cinzel.json"
            // Strips the "font/" prefix and the ".json" suffix. Example: "font/cinzel.json"
            // becomes "cinzel", and "font/include/space.json" becomes "include/space", which the
            // next line drops.
            String name = path.substring("font/".length(), path.length() - ".json".length());
            if (name.indexOf('/') >= 0) continue; // only root-level fonts
            fonts.add(Identifier.fromNamespaceAndPath(json.getNamespace(), name));
        }
        return fonts;
    }
}

package net.pellatec.emberstextapi.immersivemessages.api;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Short names for fonts, as {@code <font name="cinzel">} and the quest font picker use them. A
 * value with a colon is a full font id and stands for itself.
 */
public final class FontAliasRegistry {
    /** The built-in aliases; each names the font {@code emberstextapi:<alias>}. */
    private static final List<String> BUILTINS = List.of("norse", "metamorphous", "cinzel", "almendra", "cardo");
    /** Concurrent, as the client registers while the server may be parsing markup. */
    private static final Map<String, Identifier> ALIASES = new ConcurrentHashMap<>();

    private FontAliasRegistry() {}

    /** Registers the built-in aliases; later calls change nothing. */
    public static void initBuiltins() {
        for (String alias : BUILTINS) {
            ALIASES.putIfAbsent(alias, Identifier.fromNamespaceAndPath("emberstextapi", alias));
        }
    }

    /** The font an alias (any case) or a {@code namespace:path} id names, or null when it names none. */
    public static @Nullable Identifier resolve(String alias) {
        Identifier font = ALIASES.get(alias.toLowerCase(Locale.ROOT));
        return font != null || alias.indexOf(':') < 0 ? font : Identifier.tryParse(alias);
    }
}

package net.pellatec.emberstextapi.itemname;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Item-name effect markup rules, keyed by item selectors.
 */
public final class ItemNameEffects {
    /**
     * Copy-on-write: readers take the current immutable snapshot without locking, and writers swap
     * in a whole new map under the class lock.
     */
    private static volatile Map<String, String> rules = Map.of();
    /**
     * Per-item resolved markup; it is valid only for the current rules and is emptied on each
     * register.
     */
    private static final Map<Item, String> CACHE = new ConcurrentHashMap<>();

    private ItemNameEffects() {
    }

    /**
     * Registers a rule. The matcher's sigil selects how it is matched:
     * {@code #namespace:tag} (item tag), {@code namespace:*} (wildcard),
     * {@code /regex/} (regex), or anything else as an exact item id.
     * Registering the same matcher again replaces its markup.
     */
    public static synchronized void register(String matcher, String markup) {
        // Null or blank matchers and null or empty markup are ignored without error.
        if (matcher == null || matcher.isBlank() || markup == null || markup.isEmpty()) {
            return;
        }
        Map<String, String> next = new LinkedHashMap<>(rules);
        // LinkedHashMap keeps registration order for concatenation; re-registering a matcher
        // replaces its markup but keeps its original position.
        next.put(matcher.trim(), markup);
        rules = Collections.unmodifiableMap(next);
        CACHE.clear();
    }

    /** The concatenated markup of every rule matching the item, or {@code ""} when none do. */
    public static String markupFor(Item item) {
        // With no rules nothing is computed or cached.
        if (rules.isEmpty()) {
            return "";
        }
        return CACHE.computeIfAbsent(item, ItemNameEffects::resolve);
    }

    private static String resolve(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        // Items without a registry key get no markup.
        if (id == null) {
            return "";
        }
        String idStr = id.toString();
        StringBuilder markup = new StringBuilder();
        for (Map.Entry<String, String> rule : rules.entrySet()) {
            if (matches(rule.getKey(), idStr, item)) {
                markup.append(rule.getValue());
            }
        }
        return markup.toString();
    }

    private static boolean matches(String matcher, String idStr, Item item) {
        if (matcher.startsWith("#")) {
            Identifier tagId = Identifier.tryParse(matcher.substring(1));
            return tagId != null && item.builtInRegistryHolder().is(TagKey.create(Registries.ITEM, tagId));
        }
        // Requires at least two characters, so a lone "/" falls through to exact-id comparison.
        if (matcher.length() > 1 && matcher.charAt(0) == '/' && matcher.charAt(matcher.length() - 1) == '/') {
            try {
                // find() matches anywhere in the id, e.g. /sword/ matches "minecraft:iron_sword".
                // An invalid pattern matches nothing.
                return Pattern.compile(matcher.substring(1, matcher.length() - 1)).matcher(idStr).find();
            } catch (RuntimeException ignored) {
                return false;
            }
        }
        if (matcher.endsWith(":*")) {
            // "minecraft:*" becomes the prefix "minecraft:", so "minecraftx:stone" does not match.
            return idStr.startsWith(matcher.substring(0, matcher.length() - 1));
        }
        return matcher.equals(idStr);
    }
}

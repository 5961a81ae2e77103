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
 * Registry mapping item-id matchers to a markup body for the item's name. Items whose id matches
 * several rules get the bodies concatenated in registration order.
 */
public final class ItemNameEffects {

    /** matcher spec → markup body. Replaced wholesale on each change. */
    private static volatile Map<String, String> rules = Map.of();

    /** Resolved markup per item; cleared whenever {@link #rules} changes. */
    private static final Map<Item, String> CACHE = new ConcurrentHashMap<>();

    private ItemNameEffects() {}

    /** Appends (or replaces the body of) a rule. {@code matcher} is {@code ns:path}, {@code ns:*}, {@code #ns:tag}, or {@code /regex/}. */
    public static synchronized void register(String matcher, String markup) {
        if (matcher == null || matcher.isBlank() || markup == null || markup.isEmpty()) {
            return;
        }
        // Copy-on-write: readers take the volatile map without locking and never see a
        // half-applied change. Re-registering a matcher keeps its original position in the order.
        Map<String, String> next = new LinkedHashMap<>(rules);
        // Keys are trimmed, so " minecraft:stone" and "minecraft:stone" are one rule.
        next.put(matcher.trim(), markup);
        rules = Collections.unmodifiableMap(next);
        // Cached results were built from the old rules.
        CACHE.clear();
    }

    /** Drops every rule. */
    public static synchronized void clear() {
        rules = Map.of();
        CACHE.clear();
    }

    /** The concatenated markup of every rule matching the item, or {@code ""} if none matches. */
    public static String markupFor(Item item) {
        // With no rules the cache is bypassed entirely.
        if (rules.isEmpty()) {
            return "";
        }
        // Empty results are cached too, so a non-matching item is resolved once per rule change.
        return CACHE.computeIfAbsent(item, ItemNameEffects::resolve);
    }

    private static String resolve(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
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

    // A malformed regex simply fails to match instead of throwing.
    private static boolean matches(String matcher, String idStr, Item item) {
        if (matcher.startsWith("#")) {
            Identifier tagId = Identifier.tryParse(matcher.substring(1));
            return tagId != null && item.builtInRegistryHolder().is(TagKey.create(Registries.ITEM, tagId));
        }
        // Needs at least two chars, so "/" alone falls through to the exact-id match. find() is
        // unanchored: "/sword/" matches "minecraft:diamond_sword".
        if (matcher.length() > 1 && matcher.charAt(0) == '/' && matcher.charAt(matcher.length() - 1) == '/') {
            try {
                return Pattern.compile(matcher.substring(1, matcher.length() - 1)).matcher(idStr).find();
            } catch (RuntimeException ignored) {
                return false;
            }
        }
        if (matcher.endsWith(":*")) {
            // Keeps the colon: "minecraft:*" becomes the prefix "minecraft:", which
            // "minecraft:stone" matches but "minecraftx:stone" does not.
            return idStr.startsWith(matcher.substring(0, matcher.length() - 1));
        }
        return matcher.equals(idStr);
    }
}

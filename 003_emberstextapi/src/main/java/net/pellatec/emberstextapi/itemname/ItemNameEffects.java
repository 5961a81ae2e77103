package net.pellatec.emberstextapi.itemname;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Item-name effect registry: rules map an item matcher to an animation-effect
 * markup chain, and the resolved markup is cached per item.
 */
public final class ItemNameEffects {
  private ItemNameEffects() {}

  // Ordered rules: matcher -> effect chain markup. Every matching rule's markup is appended in order.
  private static volatile Map<String, String> rules = Map.of();
  // item -> resolved effect markup; cleared whenever the rules change.
  private static final Map<class_1792, String> CACHE = new ConcurrentHashMap<>();

  /**
   * Register a rule. {@code rules} is an ordered LinkedHashMap copy so re-register updates in place
   * and the copy-on-write keeps readers lock-free.
   */
  public static synchronized void register(String matcher, String markup) {
    // A blank matcher or empty markup is dropped silently.
    if (matcher == null || matcher.isBlank() || markup == null || markup.isEmpty()) return;
    Map<String, String> next = new LinkedHashMap<>(rules);
    // Trimming makes " #x" and "#x" the same key. Re-registering keeps the rule's original
    // position.
    next.put(matcher.trim(), markup);
    rules = Collections.unmodifiableMap(next);
    // Cleared after the new map is published, so later lookups resolve against the new rules.
    CACHE.clear();
  }

  /** Drop all rules. */
  public static synchronized void clear() {
    rules = Map.of();
    CACHE.clear();
  }

  /** Resolved effect markup for {@code item}, or "" if no rule matches (cached per item). */
  public static String markupFor(class_1792 item) {
    // With no rules this returns "" without filling the cache.
    if (rules.isEmpty()) return "";
    return CACHE.computeIfAbsent(item, ItemNameEffects::resolve);
  }

  private static String resolve(class_1792 item) {
    class_2960 id = class_7923.field_41178.method_10221(item);
    // An item with no registry id gets no effects.
    if (id == null) return "";
    String idStr = id.toString();
    StringBuilder markup = new StringBuilder();
    // Every matching rule contributes, concatenated in registration order.
    for (Map.Entry<String, String> rule : rules.entrySet()) {
      if (matches(rule.getKey(), idStr, item)) {
        markup.append(rule.getValue());
      }
    }
    return markup.toString();
  }

  /** matcher forms: #tag, /regex/, namespace:*, exact id. */
  private static boolean matches(String matcher, String idStr, class_1792 item) {
    if (matcher.startsWith("#")) {
      // An unparsable tag id matches nothing.
      class_2960 tagId = class_2960.method_12829(matcher.substring(1));
      return tagId != null
          && item.method_40131()
              .method_40220(class_6862.method_40092(class_7924.field_41197, tagId));
    }
    // The length check keeps a lone "/" from being read as an empty regex. find() matches
    // anywhere, so /sword/ matches "minecraft:diamond_sword". An invalid pattern matches nothing.
    if (matcher.length() > 1 && matcher.charAt(0) == '/' && matcher.charAt(matcher.length() - 1) == '/') {
      try {
        return Pattern.compile(matcher.substring(1, matcher.length() - 1)).matcher(idStr).find();
      } catch (RuntimeException e) {
        return false;
      }
    }
    if (matcher.endsWith(":*")) {
      // "minecraft:*" becomes the prefix "minecraft:".
      return idStr.startsWith(matcher.substring(0, matcher.length() - 1));
    }
    return matcher.equals(idStr);
  }
}

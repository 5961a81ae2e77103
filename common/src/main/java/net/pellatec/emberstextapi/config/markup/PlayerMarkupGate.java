package net.pellatec.emberstextapi.config.markup;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellatec.emberstextapi.config.ServerConfig;
import net.pellatec.emberstextapi.util.MarkupStripper;

/**
 * Pure helpers that resolve a markup policy from the server config and an injected
 * permission predicate, and strip markup a policy does not allow.
 */
public final class PlayerMarkupGate {

    public static final String NODE_USE = "emberstextapi.markup.use";
    public static final String NODE_BYPASS = "emberstextapi.markup.bypass";
    public static final String NODE_EFFECT = "emberstextapi.markup.effect.";
    public static final String NODE_CATEGORY = "emberstextapi.markup.category.";

    /**
     * Matches both "<name" and "</name" and captures the name, e.g. "<wave a=1>" gives "wave".
     */
    private static final Pattern TAG_NAME = Pattern.compile("</?([a-zA-Z][a-zA-Z0-9_-]*)");

    private PlayerMarkupGate() {}

    public static String filter(String raw, MarkupPolicy policy, MarkupSurface surface,
                                Predicate<String> isEffect) {
        // Null, empty or markup-free text is returned unchanged.
        if (raw == null || raw.isEmpty() || !MarkupStripper.containsMarkup(raw)) return raw;
        // A disabled surface strips all markup, not only effect tags.
        if (!policy.isSurfaceEnabled(surface)) return MarkupStripper.stripMarkup(raw);
        List<String> toStrip = new ArrayList<>();
        Matcher m = TAG_NAME.matcher(raw);
        while (m.find()) {
            // Lowercased so both predicates see one form; a tag repeated in the text is added once
            // per occurrence.
            String tag = m.group(1).toLowerCase();
            if (isEffect.test(tag) && !policy.isEffectAllowed(tag)) toStrip.add(tag);
        }
        return toStrip.isEmpty() ? raw : MarkupStripper.stripTags(raw, toStrip);
    }

    /**
     * Resolve a policy: NONE -> disabled; ALL + empty maps -> allowAll;
     * otherwise each effect is checked against the config maps and, outside ALL mode,
     * against its effect or category permission node.
     */
    public static MarkupPolicy resolvePolicy(
            ServerConfig config, Set<String> effects,
            BiPredicate<String, Integer> perm
    ) {
        String mode = config.markupMode();
        // Modes compare case-sensitively. An unrecognised mode skips the bypass and use checks,
        // but each effect still needs its effect or category node.
        if (mode.equals("NONE")) return MarkupPolicy.disabled();

        EnumSet<MarkupSurface> surfaces = EnumSet.noneOf(MarkupSurface.class);
        if (config.surfaceChat())  surfaces.add(MarkupSurface.CHAT);
        if (config.surfaceAnvil()) surfaces.add(MarkupSurface.ANVIL);
        if (config.surfaceSign())  surfaces.add(MarkupSurface.SIGN);
        if (config.surfaceBook())  surfaces.add(MarkupSurface.BOOK);
        // OTHER is always enabled.
        surfaces.add(MarkupSurface.OTHER);

        // The shortcut applies only when no config map could block an effect.
        if (mode.equals("ALL") && config.perEffect().isEmpty() && config.perCategory().isEmpty()) {
            return new MarkupPolicy(true, true, Set.of(), surfaces);
        }

        int opFallback = config.requiredOpLevel();
        // PERMISSION mode: the bypass node allows every effect.
        if (mode.equals("PERMISSION") && perm.test(NODE_BYPASS, opFallback)) {
            return new MarkupPolicy(true, true, Set.of(), surfaces);
        }
        // Without the use node, the whole policy is disabled, which also turns off every surface.
        if (mode.equals("PERMISSION") && !perm.test(NODE_USE, opFallback)) {
            return MarkupPolicy.disabled();
        }

        Set<String> allowed = new HashSet<>();
        // Only names in this set can be allowed; an effect registered later stays denied until the
        // policy is resolved again.
        for (String effect : effects) {
            if (isEffectAllowed(effect, mode, config, perm, opFallback)) {
                allowed.add(effect.toLowerCase());
            }
        }
        return new MarkupPolicy(true, false, allowed, surfaces);
    }

    private static boolean isEffectAllowed(String effect, String mode, ServerConfig config,
                                           BiPredicate<String, Integer> perm,
                                           int opFallback) {
        // An explicit perEffect entry decides first; otherwise a disabled category blocks.
        EffectCategory category = EffectCategory.of(effect);
        Map<String, Boolean> perEffect = config.perEffect();
        // A true entry skips the category check but, outside ALL mode, still needs a permission
        // node.
        if (perEffect.containsKey(effect.toLowerCase())) {
            if (!perEffect.get(effect.toLowerCase())) return false;
        } else {
            Map<String, Boolean> perCategory = config.perCategory();
            String catKey = category.name().toLowerCase();
            if (perCategory.containsKey(catKey) && !perCategory.get(catKey)) return false;
        }
        // ALL mode allows whatever the config maps did not block.
        if (mode.equals("ALL")) return true;
        // Otherwise the effect or category node decides.
        return perm.test(NODE_EFFECT + effect.toLowerCase(), opFallback)
            || perm.test(NODE_CATEGORY + category.name().toLowerCase(), opFallback);
    }
}

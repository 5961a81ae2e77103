package net.pellatec.emberstextapi.immersivemessages.effects.message;

import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.message.attr.ClampAttribute;
import net.pellatec.emberstextapi.immersivemessages.effects.message.attr.MessageAttribute;
import net.pellatec.emberstextapi.immersivemessages.effects.message.attr.WrapAttribute;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.immersivemessages.effects.params.TypedParams;

import org.jetbrains.annotations.Nullable;

/**
 * The message effects and message attributes by tag name, made from a tag body such as
 * {@code fadein ticks=20}, whose arguments read as a visual effect's do.
 */
public final class MessageEffectRegistry {
    private static final Pattern NAME = Pattern.compile("[\\w-]+");

    private static final Map<String, Function<Params, MessageEffect>> EFFECTS = Map.ofEntries(
            Map.entry("breathe", BreatheMessageEffect::new),
            Map.entry("drift", DriftMessageEffect::new),
            Map.entry("drip", DripMessageEffect::new),
            Map.entry("fadein", FadeInMessageEffect::new),
            Map.entry("fadeout", FadeOutMessageEffect::new),
            Map.entry("float", FloatMessageEffect::new),
            Map.entry("grow", GrowShrinkMessageEffect::new),
            Map.entry("matrix", MatrixMessageEffect::new),
            Map.entry("rock", RockMessageEffect::new),
            Map.entry("shatter", ShatterMessageEffect::new),
            Map.entry("slam", SlamMessageEffect::new),
            Map.entry("slide", SlideMessageEffect::new),
            Map.entry("sound", SoundMessageEffect::new),
            Map.entry("spin", SpinMessageEffect::new),
            Map.entry("vibrate", VibrateMessageEffect::new));

    private static final Map<String, Function<Params, MessageAttribute>> ATTRIBUTES = Map.of(
            "clamp", ClampAttribute::new,
            "wrap", WrapAttribute::new);

    private MessageEffectRegistry() {}

    /** Whether {@code name} (lower case) names a message effect or a message attribute. */
    public static boolean isRegistered(String name) {
        return EFFECTS.containsKey(name) || ATTRIBUTES.containsKey(name);
    }

    /** The message effect a tag body names, or null when it names none. */
    public static @Nullable MessageEffect effect(String body) {
        return make(EFFECTS, body);
    }

    /** The message attribute a tag body names, or null when it names none. */
    public static @Nullable MessageAttribute attribute(String body) {
        return make(ATTRIBUTES, body);
    }

    private static <T> @Nullable T make(Map<String, Function<Params, T>> kinds, String body) {
        Matcher name = NAME.matcher(body);
        Function<Params, T> factory = name.lookingAt() ? kinds.get(name.group()) : null;
        if (factory == null) return null;
        try {
            return factory.apply(new TypedParams(EffectRegistry.parseArgs(body, name.end())));
        } catch (IllegalArgumentException malformed) {
            // A malformed tag makes nothing, as a visual effect's tag makes nothing for the font.
            return null;
        }
    }
}

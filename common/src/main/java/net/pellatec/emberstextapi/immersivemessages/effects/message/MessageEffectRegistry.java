package net.pellatec.emberstextapi.immersivemessages.effects.message;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    /** One argument: {@code key=value} or a bare value (under the key {@code value}), plain or in double quotes. */
    private static final Pattern ARG = Pattern.compile("\\s+(?:([\\w-]+)=)?(\"[^\"]*\"|[^\\s\"=]+)");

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
        Map<String, String> params = new HashMap<>();
        Matcher arg = ARG.matcher(body).region(name.end(), body.length());
        // Unlike a visual effect's tag, a malformed stretch between arguments is skipped, not refused.
        while (arg.find()) {
            String value = arg.group(2);
            if (value.startsWith("\"")) value = value.substring(1, value.length() - 1);
            params.put(arg.group(1) == null ? "value" : arg.group(1), value);
        }
        return factory.apply(new TypedParams(params));
    }
}

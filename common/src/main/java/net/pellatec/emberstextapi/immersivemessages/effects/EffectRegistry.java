package net.pellatec.emberstextapi.immersivemessages.effects;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.immersivemessages.effects.params.TypedParams;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.BounceEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.CircleEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.FadeEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.GlowEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.OutlineEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.PulseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.RainbowEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ShadowEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ShakeEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.SwingEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.TurbulenceEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.WaveEffect;

import org.jetbrains.annotations.Nullable;

/**
 * The visual effects by tag name, and the parser that turns a tag body such as
 * {@code wave a=5 f="2"} into an effect.
 */
public final class EffectRegistry {
    private static final Pattern NAME = Pattern.compile("[\\w-]+");
    /** One argument: {@code key=value} or a bare value, the value plain or in double quotes. */
    private static final Pattern ARG = Pattern.compile("\\s+(?:([\\w-]+)=)?(\"[^\"]*\"|[^\\s\"=]+)");

    private record Entry(Function<Params, ? extends BaseEffect> factory, ParamSchema schema) {}

    private static final Map<String, Entry> EFFECTS = new LinkedHashMap<>();

    static {
        // Filled while the class loads, which the JVM does once for all threads, so the lookups
        // below need no lock and work before any start calls initializeDefaultEffects.
        initializeDefaultEffects();
    }

    private EffectRegistry() {}

    /** Registers every built visual effect under its name; later calls change nothing. */
    public static void initializeDefaultEffects() {
        if (!EFFECTS.isEmpty()) return;
        register(BounceEffect::new);
        register(CircleEffect::new);
        register(FadeEffect::new);
        register(GlowEffect::new);
        register(OutlineEffect::new);
        register(PulseEffect::new);
        register(RainbowEffect::new);
        register(ScrollEffect::new);
        register(ShadowEffect::new);
        register(ShakeEffect::new);
        register(SwingEffect::new);
        register(TurbulenceEffect::new);
        register(WaveEffect::new);
    }

    private static void register(Function<Params, ? extends BaseEffect> factory) {
        // A default instance gives the effect's name and schema, which it keeps private.
        BaseEffect probe = factory.apply(new TypedParams(Map.of()));
        EFFECTS.put(probe.getName(), new Entry(factory, probe.schema()));
    }

    /** The registered tag names. */
    public static Set<String> registeredNames() {
        return Collections.unmodifiableSet(EFFECTS.keySet());
    }

    /** Whether {@code name} is a registered tag name. */
    public static boolean isRegistered(String name) {
        return EFFECTS.containsKey(name);
    }

    /** The param schema of the named effect, or null when no effect has that name. */
    public static @Nullable ParamSchema getSchema(String name) {
        Entry entry = EFFECTS.get(name);
        return entry == null ? null : entry.schema();
    }

    /**
     * Builds the effect a tag body names: the name, then arguments split by white space, each
     * {@code key=value} or a bare value, which stands under the key {@code value}. Aliases are
     * resolved by the effect's schema.
     *
     * @throws IllegalArgumentException when the name is unknown or the body is malformed
     */
    public static Effect parseTag(String spec) {
        String body = spec.trim();
        Matcher name = NAME.matcher(body);
        if (!name.lookingAt()) throw new IllegalArgumentException("Malformed effect tag: " + spec);
        Entry entry = EFFECTS.get(name.group().toLowerCase(Locale.ROOT));
        if (entry == null) throw new IllegalArgumentException("Unknown effect: " + name.group());
        return entry.factory().apply(new TypedParams(parseArgs(body, name.end())));
    }

    /**
     * The arguments of a tag body from {@code from} on, split by white space, each {@code key=value}
     * or a bare value under the key {@code value}, quotes dropped.
     *
     * @throws IllegalArgumentException when the arguments are malformed
     */
    public static Map<String, String> parseArgs(String body, int from) {
        Map<String, String> params = new HashMap<>();
        Matcher arg = ARG.matcher(body);
        for (int pos = from; pos < body.length(); pos = arg.end()) {
            if (!arg.region(pos, body.length()).lookingAt()) {
                throw new IllegalArgumentException("Malformed effect tag: " + body);
            }
            String value = arg.group(2);
            if (value.startsWith("\"")) value = value.substring(1, value.length() - 1);
            params.put(arg.group(1) == null ? "value" : arg.group(1), value);
        }
        return params;
    }
}

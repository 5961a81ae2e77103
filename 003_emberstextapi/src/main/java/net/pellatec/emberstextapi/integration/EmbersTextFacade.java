package net.pellatec.emberstextapi.integration;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;
import net.pellatec.emberstextapi.accessor.ETAStyle;
import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan;
import net.pellatec.emberstextapi.itemname.ItemNameEffects;
import net.pellatec.emberstextapi.platform.NetworkHelper;
import net.pellatec.emberstextapi.util.StyleUtil;

/**
 * Public API surface of Embers Text API, reachable from {@link EmbersTextFacade#INSTANCE}.
 *
 * <ul>
 *   <li>{@code message(...)} / {@code markup(...)} — build immersive messages from plain text with
 *       optional inline effect tags, or from markup.</li>
 *   <li>{@code send(...)} / {@code sendToAll} — show a transient message.</li>
 *   <li>{@code hud(...)} / {@code hudToAll} — show (or replace by id) a <em>persistent</em> message
 *       that stays on screen until {@code closeHud} is called.</li>
 *   <li>{@code closeAllMessages} — dismiss every transient and persistent HUD message.</li>
 *   <li>{@code queue} / {@code clearQueue} / {@code clearAllQueues} / {@code stopQueue} /
 *       {@code stopAllQueues} — run sequenced message pages on the client.</li>
 *   <li>{@code style(Component, tags...)} / {@code styled(String, tags...)} — apply inline ETA effect
 *       {@code <...>} tags to an <em>existing</em> component and get back a styled component.
 *       A scroll tag turns it into a fixed-width scrolling marquee. Tags that fail to parse are
 *       skipped.</li>
 *   <li>{@code itemName(...)} / {@code clearItemNames} — restyle item names.</li>
 *   <li>{@code effects()} — the currently-registered effect names.</li>
 * </ul>
 *
 * <p>Components returned by {@code style} with a scroll tag carry
 * {@link net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan} state in their
 * style.
 */
public final class EmbersTextFacade {

    /** The facade singleton. */
    public static final EmbersTextFacade INSTANCE = new EmbersTextFacade();

    /**
     * The only instance is INSTANCE; callers go through it rather than constructing their own.
     */
    private EmbersTextFacade() {
    }

    // ── Build messages ────────────────────────────────────────────────

    /**
     * Builds a plain-text immersive message. The text may carry inline effect tags.
     */
    public ImmersiveMessage message(int durationTicks, String text) {
        return ImmersiveMessage.builder(durationTicks, text);
    }

    /** Builds an immersive message from markup. */
    public ImmersiveMessage markup(int durationTicks, String markup) {
        return ImmersiveMessage.fromMarkup(durationTicks, markup);
    }

    // ── Transient display ─────────────────────────────────────────────

    /** Sends a transient message to one player. */
    public void send(class_3222 player, ImmersiveMessage message) {
        NetworkHelper.getInstance().sendMessage(player, message);
    }

    /** Sends a transient message to every online player. */
    public void sendToAll(MinecraftServer server, ImmersiveMessage message) {
        // Only players online at call time receive the message; anyone joining later gets nothing.
        for (class_3222 player : server.method_3760().method_14571()) {
            NetworkHelper.getInstance().sendMessage(player, message);
        }
    }

    // ── Persistent HUDs ───────────────────────────────────────────────

    /**
     * Shows (or replaces, by {@code id}) a persistent message for one player. Any valid UUID string
     * is used as-is, anything else is hashed deterministically so the same key always maps to the
     * same message.
     */
    public void hud(class_3222 player, String id, ImmersiveMessage message) {
        NetworkHelper.getInstance().sendUpdateMessage(player, resolveId(id), message);
    }

    /** Shows (or replaces, by {@code id}) a persistent message for every online player. */
    public void hudToAll(MinecraftServer server, String id, ImmersiveMessage message) {
        // The id is resolved once, so every player's HUD is keyed by the same string and a later
        // closeHud with the same id reaches all of them.
        String resolved = resolveId(id);
        for (class_3222 player : server.method_3760().method_14571()) {
            NetworkHelper.getInstance().sendUpdateMessage(player, resolved, message);
        }
    }

    /** Closes the persistent HUD message identified by {@code id} on one player. */
    public void closeHud(class_3222 player, String id) {
        NetworkHelper.getInstance().sendCloseMessage(player, resolveId(id));
    }

    /** Dismisses every transient and persistent HUD message for the player. */
    public void closeAllMessages(class_3222 player) {
        NetworkHelper.getInstance().sendCloseAllMessages(player);
    }

    // ── Message queues ────────────────────────────────────────────────

    /**
     * Queues a channel of pages. {@code steps} is a list of pages; each page is a list of messages
     * shown simultaneously.
     */
    public void queue(class_3222 player, String channel, List<List<ImmersiveMessage>> steps) {
        NetworkHelper.getInstance().sendQueue(player, channel, steps);
    }

    /** Clears a channel. */
    public void clearQueue(class_3222 player, String channel) {
        NetworkHelper.getInstance().sendClearQueue(player, channel);
    }

    /** Clears every channel. */
    public void clearAllQueues(class_3222 player) {
        NetworkHelper.getInstance().sendClearAllQueues(player);
    }

    /** Stops a channel without clearing it. */
    public void stopQueue(class_3222 player, String channel) {
        NetworkHelper.getInstance().sendStopQueue(player, channel);
    }

    /** Stops every channel. */
    public void stopAllQueues(class_3222 player) {
        NetworkHelper.getInstance().sendStopAllQueues(player);
    }

    // ── Inline styling ────────────────────────────────────────────────

    /**
     * Applies inline ETA effect tags to an existing component and returns a styled component.
     * If one of the tags is a scroll effect, the text is rebuilt glyph by glyph around a single
     * shared {@link ScrollSpan}.
     */
    public class_2561 style(class_2561 component, String... effectSpecs) {
        // Specs that don't parse to a registered effect are skipped.
        List<Effect> effects = parseEffects(effectSpecs);
        // When no spec parses, the caller gets back the very same component object, not a restyled
        // copy.
        if (effects.isEmpty()) {
            return component;
        }

        // No scroll window requested -> paint every style in the tree.
        ScrollEffect scroll = null;
        // Only the first scroll effect sets the window width; every parsed effect, scroll
        // included, is still added to the style below.
        for (Effect effect : effects) {
            if (effect instanceof ScrollEffect found) {
                scroll = found;
                break;
            }
        }
        if (scroll == null) {
            return component.method_27661().method_27694(style -> StyleUtil.cloneAndAddEffects(style, effects));
        }

        // Scroll window: one shared ScrollSpan for the whole text, with each glyph given its own
        // copy of the style carrying the span and its index in it.
        class_2583 scrolled = StyleUtil.cloneAndAddEffects(component.method_10866(), effects);
        // The text is flattened to one string, and only the root component's style is used from
        // here on, so styling on child parts is not carried over.
        String text = component.getString();
        ScrollSpan span = new ScrollSpan(scroll.requestedWidth());
        // The span is filled with the whole text before any glyph refers to it, so every glyph
        // sees the full length.
        span.append(text, scrolled);

        // An empty root with one child per glyph; empty input text yields an empty component with
        // no children.
        class_5250 result = class_2561.method_43470("");
        // scrollIndex counts code points while i counts chars. For "a😀b", i goes 0, 1, 3 and the
        // indices are 0, 1, 2.
        int scrollIndex = 0;
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            // Each glyph needs its own style instance, because the span and index below are set on
            // the style object itself; a shared instance would leave every glyph with the last
            // index.
            class_2583 glyphStyle = forceCloneStyle(scrolled);
            ((ETAStyle) glyphStyle).emberstextapi$setScrollSpan(span);
            ((ETAStyle) glyphStyle).emberstextapi$setScrollIndex(scrollIndex++);
            result.method_10852(class_2561.method_43470(new String(Character.toChars(codePoint))).method_10862(glyphStyle));
            // Advancing by charCount keeps a surrogate pair together in one glyph.
            i += Character.charCount(codePoint);
        }
        return result;
    }

    /** Convenience for {@link #style} on a plain string. */
    public class_2561 styled(String text, String... effectSpecs) {
        return style(class_2561.method_43470(text), effectSpecs);
    }

    /**
     * Returns a new style instance with the same attributes as {@code original}, by toggling the
     * insertion and setting it back.
     */
    private static class_2583 forceCloneStyle(class_2583 original) {
        String insertion = original.method_10955();
        // The insertion is flipped and then restored, so the result carries every attribute
        // unchanged, unset bold included.
        return original.method_10975(insertion == null ? "" : null).method_10975(insertion);
    }

    /** Resolves effect-tag strings to effects, skipping blank specs and anything that fails to parse. */
    private List<Effect> parseEffects(String... effectSpecs) {
        List<Effect> effects = new ArrayList<>(effectSpecs.length);
        for (String spec : effectSpecs) {
            // Null and blank specs are dropped before parsing, so they never reach the registry.
            if (spec == null || spec.isBlank()) {
                continue;
            }
            try {
                // Only IllegalArgumentException is treated as a bad tag; any other exception from
                // parsing reaches the caller.
                effects.add(EffectRegistry.parseTag(spec));
            } catch (IllegalArgumentException ignored) {
                // Not a parseable effect tag; skip it.
            }
        }
        return effects;
    }

    // ── Item-name restyling ───────────────────────────────────────────

    /** Registers name markup for items matching {@code matcher}. */
    public void itemName(String matcher, String... markup) {
        // Fragments are joined with no separator: ("<a>", "text") registers "<a>text".
        ItemNameEffects.register(matcher, String.join("", markup));
    }

    /** Removes every item-name matcher registered via {@link #itemName}. */
    public void clearItemNames() {
        ItemNameEffects.clear();
    }

    // ── Introspection ─────────────────────────────────────────────────

    /** The sorted names of all registered effects (after default effects are initialised). */
    public List<String> effects() {
        // Defaults are initialised before reading, so the list also holds the built-in effects
        // when nothing else has loaded them yet.
        EffectRegistry.initializeDefaultEffects();
        // The names are copied before sorting, so the registry's own collection is never reordered
        // and the caller gets a list it can change.
        List<String> names = new ArrayList<>(EffectRegistry.registeredNames());
        Collections.sort(names);
        return names;
    }

    /**
     * Maps a string to a stable persistent-HUD id. If it is a valid UUID string it is used as-is;
     * otherwise the string is hashed deterministically with {@link UUID#nameUUIDFromBytes}.
     */
    private static String resolveId(String id) {
        try {
            // Going through toString puts the id in canonical form, so case or shortened groups
            // don't split one HUD into two: "1-2-3-4-5" becomes
            // "00000001-0002-0003-0004-000000000005".
            return UUID.fromString(id).toString();
        } catch (IllegalArgumentException notUuid) {
            // A name-based UUID of the UTF-8 bytes, so the same key yields the same id on every
            // call and every server.
            return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
        }
    }
}

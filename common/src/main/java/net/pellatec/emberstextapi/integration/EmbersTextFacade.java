package net.pellatec.emberstextapi.integration;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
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
 * Single entry point for building {@link ImmersiveMessage}s, sending them or driving them on the
 * persistent HUD, queueing them, styling static {@link Component}s (including the scrolling
 * {@link ScrollSpan} path) and registering item-name effects. Everything delegates to
 * {@link NetworkHelper} or to the API's own message / style / span types.
 */
public final class EmbersTextFacade {

    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final EmbersTextFacade INSTANCE = new EmbersTextFacade();

    private EmbersTextFacade() {}

    // --- message construction ------------------------------------------------

    /** Starts building an immersive message from plain text. */
    public ImmersiveMessage message(int durationTicks, String text) {
        return ImmersiveMessage.builder(durationTicks, text);
    }

    /** Parses a markup body into a message. */
    public ImmersiveMessage markup(int durationTicks, String markup) {
        return ImmersiveMessage.fromMarkup(durationTicks, markup);
    }

    // --- sending -------------------------------------------------------------

    /** One-shot message to a single player. */
    public void send(ServerPlayer player, ImmersiveMessage message) {
        NetworkHelper.getInstance().sendMessage(player, message);
    }

    /** One-shot message to every online player (resolves the server player list at call time). */
    public void sendToAll(MinecraftServer server, ImmersiveMessage message) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            NetworkHelper.getInstance().sendMessage(player, message);
        }
    }

    // --- persistent HUD (keyed) ----------------------------------------------

    /** Creates-or-replaces the keyed HUD element. Ids that are not UUIDs are hashed to a stable UUID. */
    public void hud(ServerPlayer player, String id, ImmersiveMessage message) {
        NetworkHelper.getInstance().sendUpdateMessage(player, resolveId(id), message);
    }

    /** HUD to every online player (resolves the server player list at call time). */
    public void hudToAll(MinecraftServer server, String id, ImmersiveMessage message) {
        // Resolved once, so every player gets the same element id for this call.
        String resolved = resolveId(id);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            NetworkHelper.getInstance().sendUpdateMessage(player, resolved, message);
        }
    }

    /** Drops one HUD element. */
    public void closeHud(ServerPlayer player, String id) {
        NetworkHelper.getInstance().sendCloseMessage(player, resolveId(id));
    }

    /** Closes every message for the player. */
    public void closeAllMessages(ServerPlayer player) {
        NetworkHelper.getInstance().sendCloseAllMessages(player);
    }

    // --- queues --------------------------------------------------------------

    /**
     * Queues a sequence of steps on a channel: the outer list is the step order, each inner list holds the
     * messages of one step.
     */
    public void queue(ServerPlayer player, String channel, List<List<ImmersiveMessage>> steps) {
        NetworkHelper.getInstance().sendQueue(player, channel, steps);
    }

    public void clearQueue(ServerPlayer player, String channel) {
        NetworkHelper.getInstance().sendClearQueue(player, channel);
    }

    public void clearAllQueues(ServerPlayer player) {
        NetworkHelper.getInstance().sendClearAllQueues(player);
    }

    public void stopQueue(ServerPlayer player, String channel) {
        NetworkHelper.getInstance().sendStopQueue(player, channel);
    }

    public void stopAllQueues(ServerPlayer player) {
        NetworkHelper.getInstance().sendStopAllQueues(player);
    }

    // --- persistent styling & item-name effects ------------------------------

    /**
     * Styles a static component with effect tags, parsed via {@link EffectRegistry#parseTag}. Unknown or
     * blank tags are skipped. If a {@link ScrollEffect} is among them, the component is expanded into one
     * component per code point, all sharing a {@link ScrollSpan}.
     */
    public Component style(Component component, String... effectSpecs) {
        List<Effect> effects = parseEffects(effectSpecs);
        if (effects.isEmpty()) {
            return component;
        }

        ScrollEffect scroll = null;
        for (Effect effect : effects) {
            // Only the first ScrollEffect found drives the span; any later one still stays in the
            // effect list added to the style.
            if (effect instanceof ScrollEffect found) {
                scroll = found;
                break;
            }
        }
        if (scroll == null) {
            // Copies first so the caller's component is left untouched.
            return component.copy().withStyle(s -> StyleUtil.cloneAndAddEffects(s, effects));
        }

        Style base = StyleUtil.cloneAndAddEffects(component.getStyle(), effects);
        String text = component.getString();
        // One span holds the whole flattened text with the base style; each code point then refers
        // into it by index.
        ScrollSpan span = new ScrollSpan(scroll.requestedWidth());
        span.append(text, base);

        // Empty root; for empty text the result is this literal with no children.
        MutableComponent result = Component.literal("");
        int scrollIndex = 0;
        // Steps by code point so a surrogate pair stays in one component. The scroll index counts
        // code points, not chars: "a", an emoji, "b" is four chars but gets indices 0, 1, 2.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // The setters below change the style instance itself, so each code point needs its own
            // instance; a shared one would leave every glyph holding the last index.
            Style charStyle = forceCloneStyle(base);
            ETAStyle eta = (ETAStyle) charStyle;
            eta.emberstextapi$setScrollSpan(span);
            eta.emberstextapi$setScrollIndex(scrollIndex++);
            result.append(Component.literal(new String(Character.toChars(codePoint))).setStyle(charStyle));
            i += Character.charCount(codePoint);
        }
        return result;
    }

    /** Styles a literal text; see {@link #style(Component, String...)}. */
    public Component styled(String text, String... effectSpecs) {
        return style(Component.literal(text), effectSpecs);
    }

    /**
     * Adds an item-name rule. {@code matcher} is a plain {@code "namespace:path"} id, a {@code ns:*}
     * prefix wildcard, an {@code "#namespace:tag"} item tag, or a {@code "/regex/"}; the {@code markup}
     * pieces are joined into one body.
     */
    public void itemName(String matcher, String... markup) {
        ItemNameEffects.register(matcher, String.join("", markup));
    }

    public void clearItemNames() {
        ItemNameEffects.clear();
    }

    // --- introspection -------------------------------------------------------

    /** The sorted names of every registered effect. */
    public List<String> effects() {
        // Runs on every call so the defaults are present before the names are read.
        EffectRegistry.initializeDefaultEffects();
        List<String> names = new ArrayList<>(EffectRegistry.registeredNames());
        Collections.sort(names);
        return names;
    }

    // --- internal ------------------------------------------------------------

    /** Forces a fresh Style instance with the original values, unset ones included. */
    private static Style forceCloneStyle(Style original) {
        return StyleUtil.cloneAndAddEffects(original, List.of());
    }

    private List<Effect> parseEffects(String... effectSpecs) {
        List<Effect> effects = new ArrayList<>(effectSpecs.length);
        for (String spec : effectSpecs) {
            // Null and blank specs are dropped before parsing.
            if (spec == null || spec.isBlank()) continue;
            try {
                effects.add(EffectRegistry.parseTag(spec));
            } catch (IllegalArgumentException ignored) {
                // Unknown effect tags are skipped.
            }
        }
        return effects;
    }

    /** Parses an id as a UUID, falling back to a stable name-derived UUID (md5 v3). */
    private static String resolveId(String id) {
        try {
            // Round-trips to the canonical lowercase form, so upper- and lowercase spellings of
            // one UUID name the same element.
            return UUID.fromString(id).toString();
        } catch (IllegalArgumentException notUuid) {
            // The same non-UUID id always yields the same UUID, so hud("boss", ...) and
            // closeHud(player, "boss") reach one element.
            return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
        }
    }
}

package net.pellatec.emberstextapi.integration;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;
import net.pellatec.emberstextapi.itemname.ItemNameEffects;
import net.pellatec.emberstextapi.platform.NetworkHelper;
import net.pellatec.emberstextapi.util.StyleUtil;

/**
 * Convenience facade for the common Embers Text API tasks.
 * <p>
 * The entry points on the platform helpers are verbose:
 * {@code NetworkHelper.getInstance().sendMessage(...)}. These methods wrap the everyday
 * operations in one call each.
 * </p>
 * <p>
 * Access it via the {@link #INSTANCE singleton}: {@code EmbersTextFacade.INSTANCE.send(...)}.
 * </p>
 */
public final class EmbersTextFacade {
    /**
     * The only instance; the private constructor below blocks any other.
     */
    public static final EmbersTextFacade INSTANCE = new EmbersTextFacade();

    private EmbersTextFacade() {
    }

    // ------------------------------------------------------------------
    // Building messages
    // ------------------------------------------------------------------

    public ImmersiveMessage message(int duration, String text) {
        // Returns the builder object itself, so callers can chain further options before sending.
        return ImmersiveMessage.builder(duration, text);
    }

    public ImmersiveMessage markup(int duration, String markup) {
        // Parses the markup string into a message carrying the given duration.
        return ImmersiveMessage.fromMarkup(duration, markup);
    }

    // ------------------------------------------------------------------
    // Sending to players
    // ------------------------------------------------------------------

    /** Sends a one-off message to a player. */
    public void send(ServerPlayer player, ImmersiveMessage message) {
        NetworkHelper.getInstance().sendMessage(player, message);
    }

    /** Sends a one-off message to every online player. */
    public void sendToAll(MinecraftServer server, ImmersiveMessage message) {
        // Only players online at call time receive the message, and each gets the same message
        // object.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            NetworkHelper.getInstance().sendMessage(player, message);
        }
    }

    // ------------------------------------------------------------------
    // HUD (update the same on-screen slot)
    // ------------------------------------------------------------------

    /**
     * Shows or updates a HUD line for a player, addressed by {@code id}.
     * <p>
     * The {@code id} may be any string; it is normalized to a stable UUID, so the same
     * {@code id} always addresses the same slot.
     * </p>
     */
    public void hud(ServerPlayer player, String id, ImmersiveMessage message) {
        NetworkHelper.getInstance().sendUpdateMessage(player, resolveId(id), message);
    }

    /**
     * HUD variant for every online player; each player is sent the message addressed to the
     * same {@code id}.
     */
    public void hudToAll(MinecraftServer server, String id, ImmersiveMessage message) {
        // Resolved once outside the loop so every player is addressed with one identical slot id.
        String resolved = resolveId(id);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            NetworkHelper.getInstance().sendUpdateMessage(player, resolved, message);
        }
    }

    /** Removes a HUD slot previously shown with {@link #hud} or {@link #hudToAll}. */
    public void closeHud(ServerPlayer player, String id) {
        // The id goes through the same resolveId as hud, so the same string closes the slot it
        // opened.
        NetworkHelper.getInstance().sendCloseMessage(player, resolveId(id));
    }

    /** Closes all messages for a player. */
    public void closeAllMessages(ServerPlayer player) {
        NetworkHelper.getInstance().sendCloseAllMessages(player);
    }

    // ------------------------------------------------------------------
    // Queues (play messages in order, grouped within a step)
    // ------------------------------------------------------------------

    /**
     * Sends a sequence of message groups to play on a channel; each inner list is one step.
     * <p>
     * For example, {@code queue(player, "cutscene", List.of(List.of(dialogue), List.of(a, b), List.of(zoom)))}
     * queues {@code dialogue}, then {@code a} and {@code b} together, then {@code zoom}.
     * </p>
     */
    public void queue(ServerPlayer player, String channel, List<List<ImmersiveMessage>> steps) {
        NetworkHelper.getInstance().sendQueue(player, channel, steps);
    }

    /** Clears the queue of a channel. */
    public void clearQueue(ServerPlayer player, String channel) {
        NetworkHelper.getInstance().sendClearQueue(player, channel);
    }

    /** Clears the queues of every channel. */
    public void clearAllQueues(ServerPlayer player) {
        NetworkHelper.getInstance().sendClearAllQueues(player);
    }

    /** Stops a channel's queue. */
    public void stopQueue(ServerPlayer player, String channel) {
        NetworkHelper.getInstance().sendStopQueue(player, channel);
    }

    /** Stops the queues of every channel. */
    public void stopAllQueues(ServerPlayer player) {
        NetworkHelper.getInstance().sendStopAllQueues(player);
    }

    // ------------------------------------------------------------------
    // Styling plain chat components with effect tags
    // ------------------------------------------------------------------

    /**
     * Applies {@link Effect}-backed style tags to a component.
     * <pre>{@code
     * Component title = EmbersTextFacade.INSTANCE.style(
     *         Component.literal("Grimoire"), "[bold]", "[gradient=#8a5cff,#ffd166]");
     * }</pre>
     *
     * @param component  the base component to style
     * @param effectSpecs tags to parse, e.g. {@code "[rainbow]"}
     * @return a styled copy when effects were applied, otherwise the input unchanged
     */
    public Component style(Component component, String... effectSpecs) {
        // With no specs, or only blank or malformed ones, the list is empty and the original
        // component comes back unchanged.
        List<Effect> effects = parseEffects(effectSpecs);
        if (effects.isEmpty()) {
            return component;
        }
        // The copy leaves the caller's component untouched. The cast selects the withStyle
        // overload that receives the component's current style, rather than one that replaces it.
        return component.copy().withStyle(
                (UnaryOperator<Style>) base -> StyleUtil.cloneAndAddEffects(base, effects));
    }

    /**
     * Builds a styled {@link Component} from plain text and one or more effect tags in one step.
     *
     * @param text        the plain text
     * @param effectSpecs tags, e.g. {@code "[bold]", "[gradient=#8a5cff,#ffd166]"}
     */
    public Component styled(String text, String... effectSpecs) {
        return style(Component.literal(text), effectSpecs);
    }

    // ------------------------------------------------------------------
    // Item-name effects
    // ------------------------------------------------------------------

    /**
     * Registers (or replaces) an effect markup string to prepend to item names matching a
     * rule. The matcher is detected by sigil:
     * <ul>
     *   <li>{@code #namespace:tag} - an item tag</li>
     *   <li>{@code namespace:item} - an exact item id</li>
     *   <li>{@code minecraft:*} - a namespace wildcard</li>
     *   <li>{@code /regex/} - an item-id regex</li>
     * </ul>
     * Later registrations of the same matcher replace the earlier markup.
     *
     * @param matcher the item selector
     * @param markup  effect markup to prepend, joined without separator, e.g. {@code [color=#aaaaaa]}
     */
    public void itemName(String matcher, String... markup) {
        // Tags are concatenated as given, e.g. "[bold]", "[rainbow]" registers "[bold][rainbow]";
        // with no tags the empty string is ignored by register.
        ItemNameEffects.register(matcher, String.join("", markup));
    }

    /**
     * Keeps tag order; null and blank specs are skipped before parsing.
     */
    private List<Effect> parseEffects(String... effectSpecs) {
        List<Effect> effects = new ArrayList<>(effectSpecs.length);
        for (String spec : effectSpecs) {
            if (spec == null || spec.isBlank()) {
                continue;
            }
            try {
                // Only IllegalArgumentException is swallowed; any other exception from parsing
                // reaches the caller.
                effects.add(EffectRegistry.parseTag(spec));
            } catch (IllegalArgumentException ignored) {
                // Skip malformed tags.
            }
        }
        return effects;
    }

    // ------------------------------------------------------------------

    /**
     * Accepts a UUID string directly, otherwise derives a stable name UUID from the id,
     * so the same {@code id} always maps to the same UUID.
     */
    private static String resolveId(String id) {
        // A string that parses as a UUID comes back in canonical lowercase form, so upper and
        // lower case spellings address the same slot.
        try {
            return UUID.fromString(id).toString();
        } catch (IllegalArgumentException notAUuid) {
            // Any other string becomes a type-3 name UUID of its UTF-8 bytes, so equal ids always
            // give equal UUIDs.
            return UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
        }
    }

}

package net.pellatec.emberstextapi.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Util;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.config.ServerConfig;
import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;

/**
 * The server's caps on API messages ({@code apiMessages.*}), applied before a message leaves the
 * server; 0 or an empty list means unlimited.
 */
public final class ApiMessageCaps {
    /**
     * Per player, when each shown message ends on the server clock, keyed by HUD id or, for a
     * one-shot message, by a key of its own. Weak, as a player who leaves and comes back is a new
     * object whose client starts with no messages.
     */
    private static final Map<ServerPlayer, Map<Object, Long>> ACTIVE = new WeakHashMap<>();

    private ApiMessageCaps() {}

    /**
     * Caps a message about to be shown as HUD element {@code id}, or once when {@code id} is null;
     * false when the player already has as many active messages as allowed, so it is not sent.
     */
    public static boolean admit(ServerPlayer player, String id, ImmersiveMessage message) {
        int max = ConfigManager.server().apiMaxActiveMessages();
        long now = Util.getMillis();
        Map<Object, Long> active = ACTIVE.computeIfAbsent(player, p -> new HashMap<>());
        active.values().removeIf(end -> end <= now);
        // Replacing a HUD element takes no further place.
        if (max > 0 && (id == null || !active.containsKey(id)) && active.size() >= max) return false;
        cap(message);
        active.put(id != null ? id : new Object(), now + message.getDuration() * 50L);
        return true;
    }

    /** Frees the place of the player's HUD element {@code id}, or of all their messages when null. */
    public static void closed(ServerPlayer player, String id) {
        Map<Object, Long> active = ACTIVE.computeIfAbsent(player, p -> new HashMap<>());
        if (id == null) active.clear();
        else active.remove(id);
    }

    /** The first {@code apiMaxQueueSize} steps, each message capped. */
    public static List<List<ImmersiveMessage>> capQueue(List<List<ImmersiveMessage>> steps) {
        int max = ConfigManager.server().apiMaxQueueSize();
        List<List<ImmersiveMessage>> kept = max > 0 && steps.size() > max ? steps.subList(0, max) : steps;
        kept.forEach(step -> step.forEach(ApiMessageCaps::cap));
        return kept;
    }

    /** Clamps the duration to {@code apiMaxDuration} and keeps only {@code apiAllowedEffects}. */
    private static void cap(ImmersiveMessage message) {
        ServerConfig config = ConfigManager.server();
        if (config.apiMaxDuration() > 0 && message.getDuration() > config.apiMaxDuration()) {
            message.setDuration(config.apiMaxDuration());
        }
        if (!config.apiAllowedEffects().isEmpty()) message.retainEffects(config.apiAllowedEffects());
    }
}

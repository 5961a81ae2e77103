package net.pellatec.emberstextapi.config.markup;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;

/** Resolves a player's markup policy and filters their chat text with it. */
public final class MarkupPolicyService {
    private MarkupPolicyService() {}

    /**
     * Recomputed on every call: each registered effect is checked against the player's permission
     * nodes, and nothing is cached.
     */
    public static MarkupPolicy resolve(ServerPlayer player) {
        Set<String> effects = EffectRegistry.registeredNames();
        return PlayerMarkupGate.resolvePolicy(ConfigManager.server(), effects,
            (node, fallback) -> PermissionHelper.getInstance()
                .hasPermission(player.getUUID(), node, fallback));
    }

    /** Returns the chat text with markup the player may not use stripped. */
    public static String filterChat(ServerPlayer player, String raw) {
        MarkupPolicy policy = resolve(player);
        // Only tags whose names are registered effects can be stripped; other tags pass through
        // untouched.
        return PlayerMarkupGate.filter(raw, policy, MarkupSurface.CHAT, EffectRegistry::isRegistered);
    }
}

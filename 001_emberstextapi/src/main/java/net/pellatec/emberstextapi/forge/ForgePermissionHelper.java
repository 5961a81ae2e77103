/*
 * Answers permission checks against the running server, resolving the UUID to a ServerPlayer and
 * letting m_20310_ decide with the fallback op level.
 */
package net.pellatec.emberstextapi.forge;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.pellatec.emberstextapi.config.markup.PermissionHelper;

public final class ForgePermissionHelper implements PermissionHelper {

    @Override
    public boolean hasPermission(UUID player, String node, int opLevelFallback) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server every check passes.
        if (server == null) return true;
        ServerPlayer sp = server.m_6846_().m_11259_(player);
        // A UUID that resolves to no player is denied.
        if (sp == null) return false;
        return sp.m_20310_(opLevelFallback);
    }
}

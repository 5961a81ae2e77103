/*
 * Answers permission checks by finding the player on the running server and testing whether they
 * hold the command permission level given by opLevelFallback.
 */
package net.pellatec.emberstextapi.neoforge;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.pellatec.emberstextapi.config.markup.PermissionHelper;

/**
 * NeoForge implementation of {@link PermissionHelper} using the live server's player permission level.
 */
public final class NeoForgePermissionHelper implements PermissionHelper {
    @Override
    public boolean hasPermission(UUID playerUuid, String node, int opLevelFallback) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server, permission is granted.
        if (server == null) {
            return true;
        }
        // A player who is not online on this server is denied.
        ServerPlayer serverPlayer = server.getPlayerList().getPlayer(playerUuid);
        if (serverPlayer == null) {
            return false;
        }
        // Turns the integer fallback into a PermissionLevel and asks the player's permission set
        // whether it grants that command level.
        return serverPlayer.permissions()
                .hasPermission(new Permission.HasCommandLevel(PermissionLevel.byId(opLevelFallback)));
    }
}

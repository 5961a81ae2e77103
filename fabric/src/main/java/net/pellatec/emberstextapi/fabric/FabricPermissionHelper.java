package net.pellatec.emberstextapi.fabric;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.pellatec.emberstextapi.config.markup.PermissionHelper;

/**
 * Fabric implementation of {@link PermissionHelper} using the running server's player permission
 * level, as the NeoForge one does.
 */
public final class FabricPermissionHelper implements PermissionHelper {
    /** Fabric has no global server accessor, so the start keeps the one that is starting. */
    private static volatile MinecraftServer server;

    /** Keeps the server whose players are checked; the Fabric start calls it as the server starts. */
    public static void serverStarting(MinecraftServer starting) {
        server = starting;
    }

    @Override
    public boolean hasPermission(UUID player, String node, int opLevelFallback) {
        // Without a running server, permission is granted.
        if (server == null) {
            return true;
        }
        // Players who are not online are refused, whatever their op level.
        ServerPlayer serverPlayer = server.getPlayerList().getPlayer(player);
        if (serverPlayer == null) {
            return false;
        }
        // Only the command level from opLevelFallback is checked; the node has no Fabric-side source.
        return serverPlayer.permissions()
                .hasPermission(new Permission.HasCommandLevel(PermissionLevel.byId(opLevelFallback)));
    }
}

// Stand-in for Minecraft's MinecraftServer: the in-process server of the stand-in game.
package net.minecraft.server;

import dev.latvian.mods.kubejs.core.MinecraftServerKJS;

import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;

/**
 * One in-process server with its online players and its commands; KubeJS adds its script members.
 */
public class MinecraftServer implements MinecraftServerKJS {

    private final PlayerList playerList;
    private final Commands commands;

    /** Creates a server with no players and no commands. */
    public MinecraftServer() {
        this.playerList = new PlayerList(this);
        this.commands = new Commands();
    }

    /** Returns the online players. */
    public PlayerList getPlayerList() {
        return playerList;
    }

    /** Returns the command tree and runner. */
    public Commands getCommands() {
        return commands;
    }
}

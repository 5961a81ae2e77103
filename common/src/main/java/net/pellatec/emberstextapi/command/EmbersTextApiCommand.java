/*
 * Registers the emberstextapi command tree, which has two branches. reload needs permission level
 * 2: it reloads the config, sends every online player their newly resolved markup policy, then
 * reports success. policy shows the caller's own resolved policy, or, at permission level 2, that
 * of a named player. Both report paths go through printPolicy.
 */
package net.pellatec.emberstextapi.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.config.markup.MarkupPolicy;
import net.pellatec.emberstextapi.config.markup.MarkupPolicyService;
import net.pellatec.emberstextapi.platform.NetworkHelper;

/**
 * Registers the {@code /emberstextapi} command (reload, policy).
 */
public final class EmbersTextApiCommand {

    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private EmbersTextApiCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare policy branch has no permission check, but getPlayerOrException throws for a
        // source that is not a player, such as the console, so only players can run it.
        dispatcher.register(Commands.literal("emberstextapi")
            .then(Commands.literal("reload")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    // After a reload, every online player is sent their newly resolved policy so
                    // clients follow the new config.
                    ConfigManager.reload();
                    for (ServerPlayer p : ctx.getSource().getServer().getPlayerList().getPlayers()) {
                        NetworkHelper.getInstance().sendMarkupPolicy(p, MarkupPolicyService.resolve(p));
                    }
                    // Passing true also broadcasts the success line to other operators, not just
                    // the sender.
                    ctx.getSource().sendSuccess(() -> Component.literal("[EmbersTextAPI] Config reloaded."), true);
                    // Returning 1 tells Brigadier the command succeeded once.
                    return 1;
                })
            )
            .then(Commands.literal("policy")
                .executes(ctx -> {
                    // With no argument, the report covers the player running the command.
                    printPolicy(ctx.getSource(), ctx.getSource().getPlayerOrException());
                    return 1;
                })
                .then(Commands.argument("player", EntityArgument.player())
                    .requires(src -> src.hasPermission(2))
                    .executes(ctx -> {
                        // If the selector matches no player, getPlayer throws. Brigadier then
                        // reports the error and printPolicy is never reached.
                        printPolicy(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"));
                        return 1;
                    })
                )
            )
        );
    }

    private static void printPolicy(CommandSourceStack src, ServerPlayer player) {
        // The policy is resolved again on each call, so the output reflects the config as
        // currently loaded.
        MarkupPolicy policy = MarkupPolicyService.resolve(player);
        // Each line goes only to the command source, as a separate system message.
        src.sendSystemMessage(Component.literal("[EmbersTextAPI] Markup policy for " + player.getName().getString() + ":"));
        src.sendSystemMessage(Component.literal("  markup enabled: " + policy.markupEnabled()));
        src.sendSystemMessage(Component.literal("  all effects: " + policy.allowAllEffects()));
        src.sendSystemMessage(Component.literal("  allowed effects: " + policy.allowedEffects()));
        src.sendSystemMessage(Component.literal("  surfaces: " + policy.enabledSurfaces()));
    }
}

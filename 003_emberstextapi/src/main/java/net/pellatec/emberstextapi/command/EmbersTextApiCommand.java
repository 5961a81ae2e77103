package net.pellatec.emberstextapi.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.config.markup.MarkupPolicy;
import net.pellatec.emberstextapi.config.markup.MarkupPolicyService;
import net.pellatec.emberstextapi.platform.NetworkHelper;

/**
 * Registers the Fabric-side command.
 */
public final class EmbersTextApiCommand {

    private EmbersTextApiCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("emberstextapi")
            .then(class_2170.method_9247("reload")
                .requires(src -> src.method_9259(2))
                .executes(ctx -> {
                    // After a reload, every online player is sent their newly resolved policy so
                    // clients follow the new config.
                    ConfigManager.reload();
                    for (class_3222 p : ((class_2168) ctx.getSource()).method_9211().method_3760().method_14571()) {
                        NetworkHelper.getInstance().sendMarkupPolicy(p, MarkupPolicyService.resolve(p));
                    }
                    ((class_2168) ctx.getSource()).method_9226(() -> class_2561.method_43470("[EmbersTextAPI] Config reloaded."), true);
                    return 1;
                })
            )
            .then(class_2170.method_9247("policy")
                .executes(ctx -> {
                    // With no argument, the report covers the player running the command.
                    printPolicy((class_2168) ctx.getSource(), ((class_2168) ctx.getSource()).method_9207());
                    return 1;
                })
                .then(class_2170.method_9244("player", class_2186.method_9305())
                    .requires(src -> src.method_9259(2))
                    .executes(ctx -> {
                        printPolicy((class_2168) ctx.getSource(), class_2186.method_9315(ctx, "player"));
                        return 1;
                    })
                )
            )
        );
    }

    private static void printPolicy(class_2168 src, class_3222 player) {
        // The policy is resolved again on each call, so the output reflects the config as
        // currently loaded.
        MarkupPolicy policy = MarkupPolicyService.resolve(player);
        src.method_45068(class_2561.method_43470("[EmbersTextAPI] Markup policy for " + player.method_5477().getString() + ":"));
        src.method_45068(class_2561.method_43470("  markup enabled: " + policy.markupEnabled()));
        src.method_45068(class_2561.method_43470("  all effects: " + policy.allowAllEffects()));
        src.method_45068(class_2561.method_43470("  allowed effects: " + policy.allowedEffects()));
        src.method_45068(class_2561.method_43470("  surfaces: " + policy.enabledSurfaces()));
    }
}

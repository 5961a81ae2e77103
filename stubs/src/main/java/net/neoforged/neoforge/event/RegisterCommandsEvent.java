// Stand-in for NeoForge's RegisterCommandsEvent: posted on the game bus while the server builds its commands.
package net.neoforged.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.Event;

/** The server's command tree, for listeners to register their commands in. */
public class RegisterCommandsEvent extends Event {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** The dispatcher the server's commands go into. */
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
}

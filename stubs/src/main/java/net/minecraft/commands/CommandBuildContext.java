// Stand-in for Minecraft's CommandBuildContext: the registries commands are built against; none are needed here.
package net.minecraft.commands;

/** What command arguments may look up while the commands are built. */
public interface CommandBuildContext {
}

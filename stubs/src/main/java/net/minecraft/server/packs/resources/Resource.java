// Stand-in for Minecraft's Resource: one file of a resource pack.
package net.minecraft.server.packs.resources;

/**
 * One file of the client's resources; the mod only lists them, so the stand-in's holds nothing.
 */
public class Resource {
}

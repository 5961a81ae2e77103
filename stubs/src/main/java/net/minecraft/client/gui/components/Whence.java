// Stand-in for Minecraft's Whence: where a cursor move counts from.
package net.minecraft.client.gui.components;

/**
 * Where a cursor move counts from: the start, the cursor, or the end.
 */
public enum Whence {
    ABSOLUTE,
    RELATIVE,
    END
}

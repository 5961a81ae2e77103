package net.pellatec.emberstextapi.immersivemessages.effects.message;

/**
 * The height of the point a message turns or scales about; it is always centred across.
 */
public enum Pivot {
    TOP,
    CENTER,
    BOTTOM
}

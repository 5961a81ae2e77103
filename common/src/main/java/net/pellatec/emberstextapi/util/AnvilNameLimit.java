/*
 * Accepts a non-null name of at most RAW characters whose markup-stripped text has at most VISIBLE
 * characters.
 */
package net.pellatec.emberstextapi.util;

public final class AnvilNameLimit {

    public static final int VISIBLE = 50;
    public static final int RAW = 256;

    private AnvilNameLimit() {}

    public static boolean fits(String name) {
        if (name == null) return false;
        if (name.length() > RAW) return false;
        return MarkupStripper.stripMarkup(name).length() <= VISIBLE;
    }
}

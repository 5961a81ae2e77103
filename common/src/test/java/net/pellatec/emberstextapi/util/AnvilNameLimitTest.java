/*
 * Checks AnvilNameLimit.fits against its two caps, fifty visible characters and 256 raw
 * characters, and that null is refused.
 */
package net.pellatec.emberstextapi.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AnvilNameLimitTest {

    @Test
    void fitsHoldsFiftyVisibleInTwoHundredFiftySixRawCharacters() {
        assertTrue(AnvilNameLimit.fits("a".repeat(50)));
        assertFalse(AnvilNameLimit.fits("a".repeat(51)));
        // Blanks inside a tag count towards the raw length only.
        String raw256 = "<bold" + " ".repeat(193) + ">" + "a".repeat(50) + "</bold>";
        // The length is 5 + 193 + 1 + 50 + 7 = 256, so this name sits exactly at the raw cap while
        // showing fifty visible characters.
        assertEquals(256, raw256.length());
        assertTrue(AnvilNameLimit.fits(raw256));
        // One more blank makes the name 257 raw characters with the same fifty visible, so only
        // the raw cap refuses it.
        assertFalse(AnvilNameLimit.fits(raw256.replace("<bold ", "<bold  ")));
        assertFalse(AnvilNameLimit.fits(null));
    }
}

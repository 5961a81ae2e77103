package net.pellatec.emberstextapi.render.glow;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GlowBakeRulesTest {

    @Test
    void jumpFloodMapsSignedDistanceToTheEdgeOntoBytes() {
        // Two identical rows, inside left of x = 3.5: the distances are 3.5, 2.5, ... -3.5.
        float[] halfInside = {1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0};
        byte[] row = {(byte) 239, (byte) 207, (byte) 175, (byte) 143, 112, 80, 48, 16};
        byte[] expected = new byte[16];
        System.arraycopy(row, 0, expected, 0, 8);
        System.arraycopy(row, 0, expected, 8, 8);
        assertArrayEquals(expected, JumpFloodSdf.generate(halfInside, 8, 2, 4));
        // With no edge every pixel is as far out as the range reaches.
        assertArrayEquals(new byte[4], JumpFloodSdf.generate(new float[4], 2, 2, 4));
    }

    @Test
    void bakeBudgetWindowStartsAtTheFirstCallAfterTheLastEnded() {
        BakeBudget count = new BakeBudget(2, 100);
        assertTrue(count.tryConsume(1000));
        assertTrue(count.tryConsume(1050));
        assertFalse(count.tryConsume(1099));
        assertTrue(count.tryConsume(1150));
        // The window began at 1150, not at 1200, so it is still full at 1245.
        assertTrue(count.tryConsume(1240));
        assertFalse(count.tryConsume(1245));

        BakeBudget nanos = new BakeBudget(5, 100);
        assertTrue(nanos.hasRoom(0));
        nanos.charge(0, 7);
        assertFalse(nanos.hasRoom(99));
        assertTrue(nanos.hasRoom(100));
    }
}

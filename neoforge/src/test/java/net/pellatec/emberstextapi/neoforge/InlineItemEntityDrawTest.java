package net.pellatec.emberstextapi.neoforge;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class InlineItemEntityDrawTest extends GameTestBase {

    @Test
    void itemAndEntityDrawInTheLineAndTheNextGlyphFollowsThem() {
        // Entities are made in the client's world, which exists once a player is in the game.
        start("join alice");
        List<String> drawn = game.exec("draw a<item minecraft:diamond/><entity minecraft:pig scale=2/>x");
        // Both passes (shadow, then text) draw the item at the pen less 4, and the pig into the client's
        // buffers, printed last. The item advances 12, the entity 16 × scale = 32, so x stands at
        // 6 + 12 + 32. The pig (0.9 blocks, 10 px a block at scale 1) is 18 high and, turned 45°,
        // 18 × cos 45° wide, centred in its 32-pixel box whose bottom is y + 32.
        String item = "item minecraft:diamond 16.00x16.00 2.00 -4.00 #FFFFFFFF";
        String pig = "entity minecraft:pig 12.73x18.00 27.64 14.00 #FFFFFFFF";
        assertEquals(List.of("a 1.00 1.00 #FF3F3F3F", item, "x 51.00 1.00 #FF3F3F3F",
                "a 0.00 0.00 #FFFFFFFF", item, "x 50.00 0.00 #FFFFFFFF", pig, pig), drawn);
    }
}

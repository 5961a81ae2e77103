/*
 * Draws glowing text in a NeoForge game and checks that each glyph gets its own halo quad from the
 * generated SDF atlas. The halo must be placed around the glyph and baked from that glyph's
 * pixels. The test redraws until two quad lines appear. It then reads the atlas and the font sheet
 * back through AtlasPixelCache and compares, pixel by pixel, the glyph's ink with the SDF sampled
 * through the halo's UVs.
 */
package net.pellatec.emberstextapi.neoforge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.render.glow.AtlasPixelCache;
import net.pellatec.emberstextapi.render.glow.GeneratedSdfAtlas;

import org.junit.jupiter.api.Test;
import standin.render.StandInBitmapFont;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GlowDrawTest extends GameTestBase {

    @Test
    void drawnGlowGetsAHaloPerGlyphBakedFromItsPixels() throws InterruptedException {
        start("join alice 4");
        // The first frame reads the font sheet back; a bake over the frame's budget lands later.
        List<String> lines = List.of();
        // The first two frames run back to back and later ones sleep 10 ms each, so the loop gives
        // up after 200 frames, about two seconds of waiting.
        for (int frame = 0; frame < 200 && lines.stream().filter(l -> l.startsWith("quad ")).count() < 2; frame++) {
            Thread.sleep(frame < 2 ? 0 : 10);
            lines = game.exec("draw <glow>Hi</glow>");
        }
        // Each of the two letters yields a halo line and a glyph line, four lines in all.
        assertEquals(4, lines.size(), lines.toString());

        // The first get starts the atlas's readback, which lands at the end of the next frame.
        AtlasPixelCache.get(GeneratedSdfAtlas.TEXTURE_LOCATION);
        // An empty command only advances one frame, so the readback can land before the second
        // get.
        game.exec("");
        AtlasPixelCache.Pixels atlas = AtlasPixelCache.get(GeneratedSdfAtlas.TEXTURE_LOCATION);
        AtlasPixelCache.Pixels sheet = AtlasPixelCache.get(
                StandInBitmapFont.pageTexture(Identifier.withDefaultNamespace("default"), 'H'));
        assertNotNull(atlas);
        assertNotNull(sheet);
        List<String> baked = new ArrayList<>();
        // Steps in twos over the halo and glyph pairs, one pair for each letter of Hi.
        for (int i = 0; i < 4; i += 2) {
            // The halo comes just before its glyph.
            String[] glow = lines.get(i).split(" ");
            String[] glyph = lines.get(i + 1).split(" ");
            int codepoint = glyph[0].codePointAt(0);
            float gx = Float.parseFloat(glyph[1]);
            float gy = Float.parseFloat(glyph[2]);
            float width = StandInBitmapFont.inkWidth(codepoint);
            float qx = Float.parseFloat(glow[1]);
            float qy = Float.parseFloat(glow[2]);
            float qw = Float.parseFloat(glow[5]);
            float qh = Float.parseFloat(glow[6]);
            float u0 = Float.parseFloat(glow[8]);
            float v0 = Float.parseFloat(glow[9]);
            float u1 = Float.parseFloat(glow[10]);
            float v1 = Float.parseFloat(glow[11]);
            assertEquals("emberstextapi:generated_sdf_atlas", glow[4]);
            // The halo must reach past the glyph's ink box on every side.
            assertTrue(qx < gx && qy < gy && qx + qw > gx + width && qy + qh > gy + StandInBitmapFont.GLYPH_HEIGHT,
                    lines.get(i) + " around " + lines.get(i + 1));

            // Each glyph pixel's centre, through the halo's UVs, lands on the SDF: inside the glyph
            // above the edge threshold, outside below.
            StringBuilder ink = new StringBuilder();
            StringBuilder sdf = new StringBuilder();
            for (int y = 0; y < StandInBitmapFont.GLYPH_HEIGHT; y++) {
                for (int x = 0; x < width; x++) {
                    // Maps a pixel centre into the halo's UV range by its fraction across the
                    // quad. For example, a centre at the quad's middle gives the average of u0 and
                    // u1.
                    float u = u0 + (gx + x + 0.5F - qx) / qw * (u1 - u0);
                    float v = v0 + (gy + y + 0.5F - qy) / qh * (v1 - v0);
                    // The glyph's UV origin on the sheet is scaled by 256 to sheet pixels.
                    ink.append(sheet.sampleSource(false, StandInBitmapFont.u0(codepoint) * 256 + x,
                            StandInBitmapFont.v0(codepoint) * 256 + y) > 0 ? '#' : '.');
                    // The atlas UVs are scaled by 4096 to atlas pixels, and a sample above 127
                    // counts as inside the glyph.
                    sdf.append(atlas.sampleSource(false, u * 4096, v * 4096) > 127 ? '#' : '.');
                }
                ink.append('/');
                sdf.append('/');
            }
            assertEquals(ink.toString(), sdf.toString(), glyph[0]);
            baked.add(sdf.toString());
        }
        // H and i must bake to different shapes, so one shared halo for both letters would fail
        // here.
        assertNotEquals(baked.get(0), baked.get(1));
    }
}

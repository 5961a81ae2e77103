// Stand-in for the screen: prints recorded quads as text lines, one per quad.
package standin.render;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.Identifier;

/**
 * Turns recorded quads into lines {@code char x y #AARRGGBB}: the character is read back from the
 * quad's sheet texture and texture coordinates ({@link StandInBitmapFont}); quads of the white glyph
 * (underline, strikethrough, background) print as {@code rect}, and quads of any other texture as
 * {@code quad}, followed by that texture, the quad's width and height and its texture rectangle
 * ({@code uv u0 v0 u1 v1}). x and y are the quad's top-left corner after the pose, rounded to two
 * decimals; the colour is that corner's.
 * Item and entity models (one quad each) print as {@code item <id> <w>x<h>} and
 * {@code entity <id> <w>x<h>}, with their drawn width and height.
 */
public final class QuadPrinter {
    private QuadPrinter() {
    }

    /** Every quad recorded by {@code source}, one line each, in order. */
    public static List<String> lines(RecordingBufferSource source) {
        List<String> lines = new ArrayList<>();
        for (RecordedQuad quad : source.quads()) {
            lines.add(format(quad));
        }
        return lines;
    }

    /** Every quad that {@code drawing} draws into a fresh recording buffer source, one line each. */
    public static List<String> draw(Consumer<MultiBufferSource> drawing) {
        RecordingBufferSource buffers = new RecordingBufferSource();
        drawing.accept(buffers);
        return lines(buffers);
    }

    /** The line of one quad. */
    public static String format(RecordedQuad quad) {
        RecordedVertex corner = quad.topLeft();
        String line = label(quad) + " " + number(corner.x()) + " " + number(corner.y()) + " "
                + String.format(Locale.ROOT, "#%08X", corner.argb());
        return line.startsWith("quad ") ? line + " " + extent(quad) : line;
    }

    /** A {@code quad}'s texture, width and height, and its texture rectangle {@code u0 v0 u1 v1}. */
    private static String extent(RecordedQuad quad) {
        float maxU = Float.NEGATIVE_INFINITY;
        float maxV = Float.NEGATIVE_INFINITY;
        for (RecordedVertex vertex : quad.vertices()) {
            maxU = Math.max(maxU, vertex.u());
            maxV = Math.max(maxV, vertex.v());
        }
        float[] size = size(quad);
        return quad.renderType().getTexture() + " " + number(size[0]) + " " + number(size[1])
                + String.format(Locale.ROOT, " uv %.4f %.4f %.4f %.4f", quad.minU(), quad.minV(), maxU, maxV);
    }

    /** What a quad shows: its character, {@code rect} for the white glyph, or {@code quad}. */
    public static String label(RecordedQuad quad) {
        Identifier texture = quad.renderType().getTexture();
        if (StandInBitmapFont.isWhite(texture)) {
            return "rect";
        }
        // The stand-in item and entity models sample a texture named after the item or entity type.
        if (texture != null && texture.getPath().matches("(item|entity)/.+")) {
            String[] kind = texture.getPath().split("/", 2);
            float[] size = size(quad);
            return kind[0] + " " + texture.getNamespace() + ":" + kind[1] + " " + number(size[0]) + "x"
                    + number(size[1]);
        }
        OptionalInt codepoint = StandInBitmapFont.decode(texture, quad.minU(), quad.minV());
        return codepoint.isPresent() ? new String(Character.toChars(codepoint.getAsInt())) : "quad";
    }

    /** The width and height of the box around a quad's vertices. */
    private static float[] size(RecordedQuad quad) {
        float minX = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        for (RecordedVertex vertex : quad.vertices()) {
            minX = Math.min(minX, vertex.x());
            maxX = Math.max(maxX, vertex.x());
            minY = Math.min(minY, vertex.y());
            maxY = Math.max(maxY, vertex.y());
        }
        return new float[] {maxX - minX, maxY - minY};
    }

    private static String number(float value) {
        BigDecimal rounded = new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP);
        // Rounding a tiny negative value gives -0.00, which reads as a different place than 0.00.
        return rounded.signum() == 0 ? "0.00" : rounded.toPlainString();
    }
}

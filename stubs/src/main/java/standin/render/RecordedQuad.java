// Stand-in for a drawn quad in a GPU buffer: four recorded vertices and their render type.
package standin.render;

import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * One quad as it reached the buffer: the render type it was drawn with and its four vertices in the
 * order they came.
 */
public record RecordedQuad(RenderType renderType, List<RecordedVertex> vertices) {
    /** Makes a quad; the vertex list is copied. */
    public RecordedQuad {
        vertices = List.copyOf(vertices);
        if (vertices.size() != 4) {
            throw new IllegalArgumentException("A quad has 4 vertices, not " + vertices.size());
        }
    }

    /**
     * The top-left vertex: among the vertices with the smallest y, the one with the smallest x.
     * For a slanted (italic) glyph this is the left end of its top edge.
     */
    public RecordedVertex topLeft() {
        float minY = Float.POSITIVE_INFINITY;
        for (RecordedVertex vertex : vertices) {
            minY = Math.min(minY, vertex.y());
        }
        RecordedVertex best = null;
        for (RecordedVertex vertex : vertices) {
            // Vertices within a thousandth of a pixel of the top count as on the top edge.
            if (vertex.y() - minY < 1.0E-3F && (best == null || vertex.x() < best.x())) {
                best = vertex;
            }
        }
        return best;
    }

    /** The smallest texture u of the quad. */
    public float minU() {
        float min = Float.POSITIVE_INFINITY;
        for (RecordedVertex vertex : vertices) {
            min = Math.min(min, vertex.u());
        }
        return min;
    }

    /** The smallest texture v of the quad. */
    public float minV() {
        float min = Float.POSITIVE_INFINITY;
        for (RecordedVertex vertex : vertices) {
            min = Math.min(min, vertex.v());
        }
        return min;
    }
}

// Stand-in for a vertex in a GPU buffer: one recorded vertex of a quad.
package standin.render;

/**
 * One vertex as it reached the buffer: position after the pose, texture coordinates, colour
 * (0xAARRGGBB), packed light (UV2) and the second texture coordinates UV1 packed the same way
 * ({@code u | v << 16}; 0 when not written).
 */
public record RecordedVertex(float x, float y, float z, float u, float v, int argb, int light, int uv1) {
}

// Stand-in for a vertex in a GPU buffer: one recorded vertex of a quad.
package standin.render;

/**
 * One vertex as it reached the buffer: position after the pose, texture coordinates, colour
 * (0xAARRGGBB) and packed light.
 */
public record RecordedVertex(float x, float y, float z, float u, float v, int argb, int light) {
}

// Stand-in for a vertex in a GPU buffer: one recorded vertex of a quad.
package standin.render;

/**
 * One vertex as it reached the buffer: position after the pose, texture coordinates, colour and
 * light.
 *
 * @param x the x after the pose
 * @param y the y after the pose
 * @param z the z after the pose
 * @param u the texture u
 * @param v the texture v
 * @param argb the colour, 0xAARRGGBB
 * @param light the packed light
 */
public record RecordedVertex(float x, float y, float z, float u, float v, int argb, int light) {
}

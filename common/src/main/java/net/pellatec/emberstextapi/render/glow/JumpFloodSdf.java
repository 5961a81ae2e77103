package net.pellatec.emberstextapi.render.glow;

/**
 * CPU 2D Jump-Flood signed-distance-field builder.
 *
 * <p>Takes an alpha field (cutoff at 0.5) and emits a single-channel byte SDF where
 * {@code 127.5} is the glyph edge, brighter bytes interior, darker exterior, with the distance
 * range {@code [-pxRange, +pxRange]} mapped onto {@code [0, 255]}.
 */
public final class JumpFloodSdf {

    private JumpFloodSdf() {}

    /**
     * Build the 8-bit signed distance field from an alpha sample field.
     *
     * @param sample {@code width * height} alpha samples in {@code [0, 1]}, row-major.
     * @param width  field width.
     * @param height field height.
     * @param pxRange SDF range in pixels — determines the slope.
     * @return {@code width * height} SDF bytes (1 byte per pixel), row-major.
     */
    public static byte[] generate(float[] sample, int width, int height, int pxRange) {
        final int n = width * height;
        // Every later index assumes exactly width * height samples.
        if (sample.length != n) {
            throw new IllegalArgumentException(
                    "sample length " + sample.length + " != " + width + "*" + height);
        }

        // Phase-1: alpha-cutoff at 0.5 + 8-neighbor sub-pixel boundary seed. Each seed stores
        // the float coordinate of the zero-crossing along the seed-neighbor edge. Non-boundary
        // pixels stay NaN.
        float[] ex = new float[n];
        float[] ey = new float[n];
        // NaN means "no seed". floodPass skips NaN sources, and the output treats a remaining NaN
        // as far from the edge.
        for (int i = 0; i < n; i++) {
            ex[i] = Float.NaN;
            ey[i] = Float.NaN;
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float mi = sample[i];
                // The test is strict, so a sample of exactly 0.5 counts as outside, here and in
                // the sign test below.
                boolean insideI = mi > 0.5f;

                // Find all neighbours that straddle the cutoff and pick the nearest sub-pixel
                // edge crossing.
                float bestD2 = Float.MAX_VALUE;
                float bx = 0f, by = 0f;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        if (dx == 0 && dy == 0) continue;
                        int nx = x + dx;
                        int ny = y + dy;
                        if (nx < 0 || nx >= width || ny < 0 || ny >= height) continue;
                        float mj = sample[ny * width + nx];
                        boolean insideJ = mj > 0.5f;
                        if (insideJ == insideI) continue;
                        // Linear interpolation of the crossing along the boundary edge.
                        float denom = mi - mj;
                        // t is the fraction from this pixel toward the neighbour where alpha
                        // crosses 0.5. For mi 0.7 and mj 0.1, t = 0.2/0.6 ≈ 0.33. Samples that are
                        // nearly equal fall back to the midpoint.
                        float t = Math.abs(denom) < 1e-6f ? 0.5f : (mi - 0.5f) / denom;
                        t = Math.max(0f, Math.min(1f, t));
                        float cx = x + t * dx;
                        float cy = y + t * dy;
                        // Only the nearest crossing is kept, so an axis neighbour (up to 1 px)
                        // beats a diagonal one (up to √2 px) at the same t.
                        float d2 = (cx - x) * (cx - x) + (cy - y) * (cy - y);
                        if (d2 < bestD2) {
                            bestD2 = d2;
                            bx = cx;
                            by = cy;
                        }
                    }
                }
                if (bestD2 < Float.MAX_VALUE) {
                    ex[i] = bx;
                    ey[i] = by;
                }
            }
        }

        // Phase-2: Jump-Flood propagation of the nearest seed into ex/ey.
        float[] tx = new float[n];
        float[] ty = new float[n];
        // ex/ey are overwritten with each pixel's nearest seed; tx/ty are scratch only.
        propagate(ex, ey, tx, ty, width, height);

        // Distance-to-edge in pixels, clamped and sign-rewritten by interior/exterior sample.
        byte[] out = new byte[n];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float dist;
                if (Float.isNaN(ex[i])) {
                    // A pixel still NaN got no seed, as in a field wholly inside or outside, so it
                    // saturates to 0 or 255.
                    dist = pxRange; // No boundary found — treat as far from the edge.
                } else {
                    float dx = ex[i] - x;
                    float dy = ey[i] - y;
                    dist = (float) Math.sqrt(dx * dx + dy * dy);
                }
                // Alpha-cutoff interior is sample > 0.5. Flip sign for exterior pixels.
                float signed = sample[i] > 0.5f ? dist : -dist;
                // Clamp to ±pxRange and scale to [0, 255]:
                //   signed == -pxRange -> 0
                //   signed == 0        -> 127.5
                //   signed == +pxRange -> 255
                float normalized = 0.5f + signed / (2f * pxRange);
                // Example: pxRange 4 and signed 2 give 0.5 + 2/8 = 0.75, and 0.75 × 255 rounds to
                // 191. The byte cast keeps the bit pattern, so values over 127 read as negative
                // Java bytes.
                int clamped = Math.round(Math.max(0f, Math.min(1f, normalized)) * 255f);
                out[i] = (byte) clamped;
            }
        }
        return out;
    }

    /**
     * Propagates seed coordinates through successive power-of-two steps. Writes the final
     * result back into {@code ex}/{@code ey}. {@code tx}/{@code ty} are scratch.
     */
    private static void propagate(
            float[] ex, float[] ey, float[] tx, float[] ty, int width, int height) {
        int step = 1;
        // Example: maxSide 10 rounds up to 16 and halves to 8, giving passes 8, 4, 2, 1 plus the
        // extra 1. With maxSide 1 the step becomes 0 and only the extra pass runs.
        final int maxSide = Math.max(width, height);
        while (step < maxSide) step <<= 1;
        step >>= 1; // largest power of two below maxSide (0 when maxSide <= 1)

        // Sweep alternates between the two buffer pairs so nothing is allocated per pass.
        float[] srcX = ex, srcY = ey;
        float[] dstX = tx, dstY = ty;
        // Each pass reads only src and writes only dst. Swapping afterwards lets the next pass
        // read the result without allocating.
        for (int s = step; s >= 1; s >>= 1) {
            floodPass(srcX, srcY, dstX, dstY, width, height, s);
            // Swap src / dst
            float[] tmpX = srcX; srcX = dstX; dstX = tmpX;
            float[] tmpY = srcY; srcY = dstY; dstY = tmpY;
        }
        // One extra pass at step=1.
        floodPass(srcX, srcY, dstX, dstY, width, height, 1);
        // Final swap so srcX/srcY is "active" again.
        float[] tmpX = srcX; srcX = dstX; dstX = tmpX;
        float[] tmpY = srcY; srcY = dstY; dstY = tmpY;
        // srcX/srcY now hold the propagated seeds. If that's not ex/ey, copy back.
        if (srcX != ex) {
            System.arraycopy(srcX, 0, ex, 0, ex.length);
            System.arraycopy(srcY, 0, ey, 0, ey.length);
        }
    }

    /** One Jump-Flood pass at the given {@code step}: the pixel itself plus 8 neighbours. */
    private static void floodPass(
            float[] srcX, float[] srcY,
            float[] dstX, float[] dstY,
            int width, int height,
            int step) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // The "current" best is what we'd keep if no neighbour sample at this step is closer.
                float bx = srcX[i], by = srcY[i];
                float bestD2 = Float.isNaN(bx)
                        ? Float.MAX_VALUE
                        : (bx - x) * (bx - x) + (by - y) * (by - y);
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        if (dx == 0 && dy == 0) continue;
                        int sx = x + dx * step;
                        int sy = y + dy * step;
                        if (sx < 0 || sx >= width || sy < 0 || sy >= height) continue;
                        int si = sy * width + sx;
                        float sxe = srcX[si];
                        if (Float.isNaN(sxe)) continue;
                        float sye = srcY[si];
                        float d2 = (sxe - x) * (sxe - x) + (sye - y) * (sye - y);
                        if (d2 < bestD2) {
                            bestD2 = d2;
                            bx = sxe;
                            by = sye;
                        }
                    }
                }
                // Writing to dst, never to src, keeps every pixel in a pass reading the same
                // snapshot.
                dstX[i] = bx;
                dstY[i] = by;
            }
        }
    }
}

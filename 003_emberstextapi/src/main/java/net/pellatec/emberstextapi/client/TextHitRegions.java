package net.pellatec.emberstextapi.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2583;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Per-frame record of screen rectangles and the style drawn in each, used to find the style under
 * the mouse. BOUNDS and STYLES are parallel lists: entry i of one belongs to entry i of the other.
 */
public final class TextHitRegions {

    private static final float LINE_HEIGHT = 9.0f;

    private static final List<float[]> BOUNDS = new ArrayList<>();
    private static final List<class_2583> STYLES = new ArrayList<>();
    /**
     * Stack of [minX, minY, maxX, maxY] clip rectangles. Each add() is clipped
     * to the top of the stack and any add() whose clipped box is empty is dropped.
     */
    private static final List<float[]> CLIPS = new ArrayList<>();
    private static boolean recording;
    private static boolean hoverDrawn;
    /** True when the current frame's HUD already started recording regions. */
    private static boolean hudRecorded;

    private TextHitRegions() {}

    /** Called at the HUD layer. Clears the regions and starts recording the frame. */
    public static void beginHud() {
        BOUNDS.clear();
        STYLES.clear();
        recording = true;
        hoverDrawn = false;
        // Lets a later beginScreen in the same frame keep the HUD's regions instead of clearing
        // them.
        hudRecorded = true;
    }

    /** Called when a screen begins producing text regions. */
    public static void beginScreen() {
        // If the HUD already started this frame, keep its regions. Otherwise this screen owns it.
        if (!hudRecorded) {
            BOUNDS.clear();
            STYLES.clear();
            hoverDrawn = false;
        }
        recording = true;
    }

    /** Suspends recording until the next begin call. */
    public static void pause() {
        recording = false;
    }

    public static void endScreen() {
        recording = false;
        // Reset so the next beginScreen without a beginHud starts with empty regions.
        hudRecorded = false;
    }

    public static boolean recording() {
        return recording;
    }

    public static void markHoverDrawn() {
        hoverDrawn = true;
    }

    public static boolean hoverDrawn() {
        return hoverDrawn;
    }

    /** Pushes a clip rectangle, intersected with the current top of the stack. */
    public static void pushClip(float left, float top, float right, float bottom) {
        // A child clip can only shrink its parent. Parent [0,0,100,50] and push(80,10,200,60) give
        // [80,10,100,50]. Disjoint boxes give left >= right, which makes add() drop everything.
        if (!CLIPS.isEmpty()) {
            float[] parent = CLIPS.get(CLIPS.size() - 1);
            left = Math.max(left, parent[0]);
            top = Math.max(top, parent[1]);
            right = Math.min(right, parent[2]);
            bottom = Math.min(bottom, parent[3]);
        }
        CLIPS.add(new float[]{left, top, right, bottom});
    }

    public static void popClip() {
        // Popping an empty stack does nothing.
        if (!CLIPS.isEmpty()) CLIPS.remove(CLIPS.size() - 1);
    }

    public static void add(Matrix4f pose, float left, float top, float width, class_2583 style) {
        add(pose, left, top, width, LINE_HEIGHT, style);
    }

    public static void add(Matrix4f pose, float left, float top, float width, float height, class_2583 style) {
        // Nothing is stored while paused or ended, or for zero or negative width.
        if (!recording || width <= 0.0f) return;
        Vector3f min = pose.transformPosition(new Vector3f(left, top, 0));
        Vector3f max = pose.transformPosition(new Vector3f(left + width, top + height, 0));
        // Corners are re-sorted because the pose can swap them, for example when it mirrors an
        // axis.
        float x1 = Math.min(min.x, max.x);
        float x2 = Math.max(min.x, max.x);
        float y1 = Math.min(min.y, max.y);
        float y2 = Math.max(min.y, max.y);

        // Intersect with the active clip and drop regions that end up empty.
        if (!CLIPS.isEmpty()) {
            float[] clip = CLIPS.get(CLIPS.size() - 1);
            x1 = Math.max(x1, clip[0]);
            y1 = Math.max(y1, clip[1]);
            x2 = Math.min(x2, clip[2]);
            y2 = Math.min(y2, clip[3]);
            if (x1 >= x2 || y1 >= y2) return;
        }

        // Extend the previous region when the same style continues on the same line.
        int last = BOUNDS.size() - 1;
        // Styles are compared by reference, so only the same instance merges. Rows must match
        // exactly, and the new left must be within 0.01 of the old right. [10,0,30,9] plus a run
        // from 30 to 50 becomes [10,0,50,9].
        if (last >= 0 && STYLES.get(last) == style) {
            float[] prev = BOUNDS.get(last);
            if (prev[1] == y1 && prev[3] == y2 && Math.abs(prev[2] - x1) < 0.01f) {
                prev[2] = x2;
                return;
            }
        }
        BOUNDS.add(new float[]{x1, y1, x2, y2});
        STYLES.add(style);
    }

    public static class_2583 at(double mouseX, double mouseY) {
        // Scans newest first so later-added regions win on overlap. Right and bottom edges are
        // excluded. Returns null if nothing matches.
        for (int i = BOUNDS.size() - 1; i >= 0; i--) {
            float[] b = BOUNDS.get(i);
            if (mouseX >= b[0] && mouseX < b[2] && mouseY >= b[1] && mouseY < b[3]) {
                return STYLES.get(i);
            }
        }
        return null;
    }
}

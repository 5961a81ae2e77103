package net.pellatec.emberstextapi.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Style;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Tracks the on-screen regions occupied by drawn text and the {@link Style} that produced them, so
 * that a hover tooltip can be resolved against the mouse position at the end of the frame with
 * {@link #at(double, double)}.
 *
 * <p>Regions are only recorded while the {@code recording} flag is set; otherwise {@link
 * #add(Matrix4f, float, float, float, Style)} is a cheap no-op.
 */
public final class TextHitRegions {
    /** Vanilla line height, used for hit boxes when the caller does not supply one. */
    private static final float LINE_HEIGHT = 9f;

    /** Flat [left, top, right, bottom] rects in final screen pixels (post pose-stack). */
    private static final List<float[]> BOUNDS = new ArrayList<>();
    /** The style responsible for the rect at the same index in {@link #BOUNDS}. */
    private static final List<Style> STYLES = new ArrayList<>();
    /**
     * Stack of active scissor rects in final screen pixels. Text drawn inside a clip (e.g. a scroll
     * pane) is only visible — and therefore only hoverable — within the intersection of these rects.
     */
    private static final List<float[]> CLIPS = new ArrayList<>();

    /**
     * add() returns at once while this is false; beginHud and beginScreen set it, and pause and
     * endScreen clear it.
     */
    private static boolean recording = false;
    /** True once the hover tooltip has been drawn this frame by an interactive component. */
    private static boolean hoverDrawn = false;
    /**
     * True when the HUD recorded the current batch via {@link #beginHud()}. Lets {@link
     * #beginScreen()} avoid clobbering the HUD batch recorded behind the screen.
     */
    private static boolean hudRecorded = false;

    private TextHitRegions() {}

    /**
     * Begins a fresh batch of HUD text recordings and clears last frame's data. Called while the
     * in-world {@link net.minecraft.client.gui.Gui} is being drawn.
     */
    public static void beginHud() {
        BOUNDS.clear();
        STYLES.clear();
        recording = true;
        hoverDrawn = false;
        hudRecorded = true;
    }

    /**
     * Begins recording for a screen without clearing a HUD batch recorded this frame. Clears only
     * when the HUD was not the source of the current batch.
     */
    public static void beginScreen() {
        // When the HUD recorded this frame, the screen appends to that batch, so HUD text behind
        // an open screen stays hoverable. Otherwise last frame's regions are dropped here.
        if (!hudRecorded) {
            BOUNDS.clear();
            STYLES.clear();
            hoverDrawn = false;
        }
        recording = true;
    }

    /**
     * Stops recording without clearing, so the data survives and can be resumed with {@link
     * #beginScreen()}.
     */
    public static void pause() {
        recording = false;
    }

    /**
     * Stops recording and releases the HUD's ownership of the current batch, without clearing the
     * recorded regions.
     */
    public static void endScreen() {
        recording = false;
        // The next frame's HUD layer re-asserts ownership through beginHud() if it is shown again.
        hudRecorded = false;
    }

    /** Whether hover regions are currently being collected. */
    public static boolean recording() {
        return recording;
    }

    /**
     * Records that the hover tooltip is being drawn by an interactive (clickable/hoverable)
     * component, which suppresses the fallback hover draw in {@code renderWithTooltip} to avoid a
     * duplicate.
     */
    public static void markHoverDrawn() {
        hoverDrawn = true;
    }

    /** Whether an interactive component has already drawn the hover tooltip this frame. */
    public static boolean hoverDrawn() {
        return hoverDrawn;
    }

    /**
     * Pushes a scissor rect (in final screen pixels). The effective clip is the intersection with
     * any enclosing clip, so nested scroll panes compose correctly.
     */
    public static void pushClip(float left, float top, float right, float bottom) {
        // Clamp to the enclosing clip. For example, a child of 0..200 inside a parent of 50..150
        // becomes 50..150. Disjoint clips leave left >= right, so every add() inside them is
        // skipped.
        if (!CLIPS.isEmpty()) {
            float[] parent = CLIPS.get(CLIPS.size() - 1);
            left = Math.max(left, parent[0]);
            top = Math.max(top, parent[1]);
            right = Math.min(right, parent[2]);
            bottom = Math.min(bottom, parent[3]);
        }
        CLIPS.add(new float[] { left, top, right, bottom });
    }

    /** Pops the most recently pushed scissor rect. */
    public static void popClip() {
        // A pop with no matching push is ignored rather than throwing.
        if (CLIPS.isEmpty()) {
            return;
        }
        CLIPS.remove(CLIPS.size() - 1);
    }

    /**
     * Records the on-screen bounds of text drawn with its origin at {@code (left, top)}
     * (pre-transform) spanning {@code width} logical pixels, using the vanilla line height. The
     * corners are transformed with {@code pose}.
     */
    public static void add(Matrix4f pose, float left, float top, float width, Style style) {
        add(pose, left, top, width, LINE_HEIGHT, style);
    }

    /**
     * Records a region with an explicit {@code height}. Adjacent runs on the same line that share
     * the same {@link Style} are merged into a single rect, so the hover area spans the full text
     * instead of breaking between runs.
     */
    public static void add(Matrix4f pose, float left, float top, float width, float height, Style style) {
        // A zero or negative width records nothing.
        if (!recording || width <= 0) {
            return;
        }
        Vector3f min = pose.transformPosition(new Vector3f(left, top, 0));
        Vector3f max = pose.transformPosition(new Vector3f(left + width, top + height, 0));
        // The pose may mirror or rotate the text, so the transformed corners are reordered. For
        // example, with a negative x scale the transformed left lies to the right of the
        // transformed right. Only these two opposite corners are transformed.
        float x1 = Math.min(min.x, max.x);
        float x2 = Math.max(min.x, max.x);
        float y1 = Math.min(min.y, max.y);
        float y2 = Math.max(min.y, max.y);

        // Skip and clamp anything scrolled out of view so hidden text is never the hover target.
        if (!CLIPS.isEmpty()) {
            float[] clip = CLIPS.get(CLIPS.size() - 1);
            x1 = Math.max(x1, clip[0]);
            y1 = Math.max(y1, clip[1]);
            x2 = Math.min(x2, clip[2]);
            y2 = Math.min(y2, clip[3]);
            // A region that is fully clipped is dropped. Rects that only touch the clip edge count
            // as empty.
            if (x1 >= x2 || y1 >= y2) {
                return;
            }
        }

        int last = BOUNDS.size() - 1;
        // Styles are compared by identity, so equal but distinct Style instances start a new rect.
        if (last >= 0 && STYLES.get(last) == style) {
            float[] prev = BOUNDS.get(last);
            // Same line (identical vertical extent) and directly adjacent horizontally: extend the
            // previous rect instead of adding a new one.
            if (prev[1] == y1 && prev[3] == y2 && Math.abs(prev[2] - x1) < 0.01f) {
                prev[2] = x2;
                return;
            }
        }
        BOUNDS.add(new float[] { x1, y1, x2, y2 });
        STYLES.add(style);
    }

    /**
     * Returns the style whose region contains the mouse position, or {@code null} if nothing was
     * hovered. Later-recorded (topmost / innermost) components win.
     */
    public static Style at(double mouseX, double mouseY) {
        // Scan backwards so the most recently recorded region wins where regions overlap.
        for (int i = BOUNDS.size() - 1; i >= 0; i--) {
            float[] b = BOUNDS.get(i);
            // The right and bottom edges are excluded, so two abutting rects never both match one
            // point.
            if (mouseX >= b[0] && mouseX < b[2] && mouseY >= b[1] && mouseY < b[3]) {
                return STYLES.get(i);
            }
        }
        // This is also returned when nothing was recorded this frame.
        return null;
    }
}

/*
 * Draws a horizontal track with a 4-pixel knob for a value between min and max, and lets the mouse
 * drag the knob. Pressing on the widget starts a drag. While the drag lasts, each draw reads the
 * pointer, updates the value and reports it through onChange, until the button is released.
 * setValueQuiet lets the owner move the knob without the callback firing.
 */
package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.client.gui.widget.Panel;
import dev.ftb.mods.ftblibrary.client.gui.widget.Widget;
import dev.ftb.mods.ftblibrary.icon.Color4I;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ParamSlider extends Widget {

    private final float min, max;
    private final boolean intValued;
    private final Consumer<Float> onChange;
    private float value;
    private boolean dragging;

    public ParamSlider(Panel parent, float min, float max, float value, boolean intValued, Consumer<Float> onChange) {
        super(parent);
        this.min = min;
        this.max = max;
        this.value = value;
        this.intValued = intValued;
        this.onChange = onChange;
    }

    public float value() {
        return value;
    }

    /**
     * Clamps and rounds the same way a drag does, but does not call onChange.
     */
    public void setValueQuiet(float v) {
        v = Math.max(min, Math.min(max, v));
        this.value = intValued ? Math.round(v) : v;
    }

    @Override
    public void draw(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
        // The drag is tracked on each draw, so the value follows the pointer once per frame while
        // the button is held.
        if (dragging) {
            updateFromMouse();
        }
        fillRect(g, Color4I.DARK_GRAY, x, y + h / 2 - 1, w, 2);
        // t is the value's fraction of the range, or 0 when min equals max. The knob travels over
        // w - 4 pixels so it stays inside at t = 1; with w 100, range 0 to 10 and value 5, it sits
        // 48 pixels in.
        float t = (max > min) ? (value - min) / (max - min) : 0f;
        int knobX = x + Math.round(t * (w - 4));
        fillRect(g, Color4I.WHITE, knobX, y, 4, h);
    }

    @Override
    public boolean mousePressed(MouseButton button) {
        if (this.isMouseOver()) {
            // A press jumps the value straight to the pointer, even before any drag.
            dragging = true;
            updateFromMouse();
            return true;
        }
        return false;
    }

    @Override
    public void mouseReleased(MouseButton button) {
        dragging = false;
    }

    private void updateFromMouse() {
        // The pointer's offset across the full width maps onto the range, clamped to 0..1; with
        // min 0, max 20, width 80 and the pointer 20 pixels in, the value is 5.
        float t = (width > 0) ? (float) (getMouseX() - getX()) / width : 0f;
        t = Math.max(0f, Math.min(1f, t));
        float v = min + t * (max - min);
        value = intValued ? Math.round(v) : v;
        onChange.accept(value);
    }

    static void fillRect(GuiGraphicsExtractor g, Color4I color, int x, int y, int w, int h) {
        color.getRenderer().render(color, g, x, y, w, h);
    }
}

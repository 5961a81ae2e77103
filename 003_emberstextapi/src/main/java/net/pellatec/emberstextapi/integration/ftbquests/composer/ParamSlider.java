package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import java.util.function.Consumer;

import net.minecraft.class_332;

/**
 * Draggable horizontal slider over a float/int range. Mouse down →
 * drag: the knob tracks the cursor and reports the snapped value through
 * {@code onChange}. {@link #setValueQuiet} sets the knob without firing the
 * callback (used when the text field drives the update).
 */
public class ParamSlider extends Widget {

	private final float min, max;
	private final boolean intValued;
	private final Consumer<Float> onChange;
	private float value;
	private boolean dragging;

	public ParamSlider(Panel parent, float min, float max, float value, boolean intValued,
			Consumer<Float> onChange) {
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

	/** Set the displayed value without invoking {@code onChange} (text-field-driven update). */
	public void setValueQuiet(float v) {
		// Same clamp and int rounding as a drag, but onChange is not fired.
		v = Math.max(min, Math.min(max, v));
		this.value = intValued ? Math.round(v) : v;
	}

	@Override
	public void draw(class_332 g, Theme theme, int x, int y, int w, int h) {
		if (dragging) updateFromMouse(); // keep knob glued to the cursor, even if it wanders off-widget
		// Track.
		Color4I.DARK_GRAY.draw(g, x, y + h / 2 - 1, w, 2);
		// Knob.
		float t = max > min ? (value - min) / (max - min) : 0f;
		// w - 4 keeps the 4 px knob inside the track. At t = 1 it sits at x + w - 4.
		int knobX = x + Math.round(t * (w - 4));
		Color4I.WHITE.draw(g, knobX, y, 4, h);
	}

	@Override
	public boolean mousePressed(MouseButton button) {
		if (isMouseOver()) {
			dragging = true;
			updateFromMouse();
			return true;
		}
		return false;
	}

	@Override
	public void mouseReleased(MouseButton button) {
		// A release ends the drag wherever the mouse is.
		dragging = false;
	}

	// Drag updates come through draw() (dragging re-samples the mouse there); the
	// click position itself is applied in mousePressed → updateFromMouse.

	private void updateFromMouse() {
		// Zero width gives t = 0 instead of dividing by zero. Example: width 100, cursor 25 px in,
		// range 0..10 gives 2.5, which rounds to 3 for ints.
		float t = width > 0 ? (getMouseX() - getX()) / (float) width : 0f;
		t = Math.max(0f, Math.min(1f, t));
		float v = min + t * (max - min);
		this.value = intValued ? Math.round(v) : v;
		// Fires on every frame while dragging, even when the value hasn't changed.
		onChange.accept(this.value);
	}
}

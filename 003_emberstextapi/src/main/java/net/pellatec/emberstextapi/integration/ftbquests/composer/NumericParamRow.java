/*
 * Edits one numeric effect parameter with a slider and a text box kept in step, storing each
 * accepted value in the EffectEntry and then running onChange. Drags, typing, and wheel or arrow
 * steps all end in applyValue, with values clamped to the ParamDef range and rounded for INT
 * params. addWidgets creates the slider and field that the layout and input handlers use, so it
 * must run first.
 */
package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.Key;

import java.util.Locale;

import net.minecraft.class_332;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef;
import net.pellatec.emberstextapi.integration.ftbquests.EffectEntry;
import org.lwjgl.glfw.GLFW;

/**
 * Linked slider + text field for an int/float param. Dragging the slider updates
 * the field live; typing a value moves the slider. Mouse wheel or {@code ←}/{@code →}
 * over the row nudges one increment (0.1 with Shift on float params).
 * Empty or non-numeric input is ignored (the slider/field keeps its last good value);
 * out-of-range input is clamped.
 */
public class NumericParamRow extends Panel {

    private static final int FIELD_W = 34;
    private static final int GAP = 3;

    private final ParamDef<?> def;
    private final String key;
    private final EffectEntry entry;
    private final Runnable onChange;
    private final boolean intValued;

    private ParamSlider slider;
    private TextBox field;

    public NumericParamRow(Panel parent, ParamDef<?> def, EffectEntry entry, Runnable onChange) {
        super(parent);
        this.def = def;
        this.key = def.canonical();
        this.entry = entry;
        this.onChange = onChange;
        this.intValued = def.kind() == ParamDef.Kind.INT;
    }

    @Override
    public void addWidgets() {
        // A missing value starts the row at the range minimum; a stored value is read as any
        // Number, so both the Integer and Float forms that applyValue writes load back.
        float v = entry.value(key) != null ? ((Number) entry.value(key)).floatValue() : def.min();
        slider = new ParamSlider(this, def.min(), def.max(), v, intValued, this::onSliderMoved);
        field = new TextBox(this) {
            @Override
            public void onTextChanged() {
                NumericParamRow.this.onFieldTyped(getText());
            }
        };
        field.ghostText = format(def.min());
        field.setText(format(v), false);
        add(slider);
        add(field);
    }

    @Override
    public void alignWidgets() {
        // The field takes a fixed 34 px at the right after a 3 px gap: a 100 px row gives a 63 px
        // slider and a field at x 66. The slider never shrinks below 8 px.
        int sliderW = Math.max(8, width - FIELD_W - GAP);
        slider.setPosAndSize(0, 0, sliderW, height);
        field.setPosAndSize(width - FIELD_W, 0, FIELD_W, height);
    }

    @Override
    public void drawBackground(class_332 g, Theme theme, int x, int y, int w, int h) {
        // Children own drawing.
    }

    @Override
    public boolean mouseScrolled(double scroll) {
        if (!isMouseOver()) return false;
        step(scroll > 0 ? 1 : -1);
        return true;
    }

    @Override
    public boolean keyPressed(Key key) {
        if (!isMouseOver()) return super.keyPressed(key);
        if (key.is(GLFW.GLFW_KEY_RIGHT)) {
            step(1);
            return true;
        }
        if (key.is(GLFW.GLFW_KEY_LEFT)) {
            step(-1);
            return true;
        }
        return super.keyPressed(key);
    }

    private void step(int dir) {
        // Shift gives fine 0.1 steps only on float params; INT params always move by 1. With range
        // 0 to 2, value 1.95 and Shift held, 1.95 + 0.1 clamps to 2.
        float delta = !intValued && Widget.isShiftKeyDown() ? 0.1f : 1f;
        float v = Math.max(def.min(), Math.min(def.max(), slider.value() + dir * delta));
        if (intValued) v = Math.round(v);
        // The quiet set keeps onSliderMoved from running, so applyValue below is the single write
        // for this step.
        slider.setValueQuiet(v);
        field.setText(format(v), false);
        applyValue(v);
    }

    private void onSliderMoved(float v) {
        applyValue(v);
        field.setText(format(v), false);
    }

    private void onFieldTyped(String text) {
        Float parsed = tryParse(text);
        if (parsed == null) return; // reject empty / non-numeric — keep last good value
        // Out-of-range numbers are clamped instead of rejected, and INT params round, so typing
        // 2.6 into an INT 0 to 5 param stores 3.
        float v = Math.max(def.min(), Math.min(def.max(), parsed));
        if (intValued) v = Math.round(v);
        slider.setValueQuiet(v);
        applyValue(v);
    }

    /**
     * Stores an Integer for INT params and a Float otherwise; every caller has already rounded INT
     * values, so the cast does not truncate.
     */
    private void applyValue(float v) {
        if (intValued) {
            entry.set(key, (int) v);
        } else {
            entry.set(key, v);
        }
        onChange.run();
    }

    private String format(float v) {
        return intValued ? Integer.toString(Math.round(v)) : trimFloat(v);
    }

    private static String trimFloat(float v) {
        // Whole floats print without decimals (2.0 → "2"). Others get two places (1.5 → "1.50"),
        // with a point in every locale, as tryParse reads it.
        if (v == Math.rint(v)) return Integer.toString((int) v);
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static Float tryParse(String text) {
        // A lone minus sign is the first keystroke of a negative number, so it counts as
        // incomplete rather than being written.
        if (text == null || text.isEmpty() || text.equals("-")) return null;
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

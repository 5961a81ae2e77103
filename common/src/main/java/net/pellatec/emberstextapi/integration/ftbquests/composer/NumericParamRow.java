/*
 * Builds a row that edits one numeric effect parameter, with a slider on the left and a text field
 * on the right, and stores the result in the EffectEntry under the parameter's canonical name.
 * Slider drags, typed text, wheel scrolls and the left and right arrow keys all end in applyValue,
 * which stores the value and then runs the onChange callback. Each path also refreshes the other
 * control so both show the same number. addWidgets must run before alignWidgets, step or any input
 * handler, since those use the slider and field it creates.
 */
package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.client.gui.input.Key;
import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.client.gui.widget.Panel;
import dev.ftb.mods.ftblibrary.client.gui.widget.TextBox;
import dev.ftb.mods.ftblibrary.client.gui.widget.Widget;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef;
import net.pellatec.emberstextapi.integration.ftbquests.EffectEntry;

import org.lwjgl.glfw.GLFW;

public class NumericParamRow extends Panel {

    /**
     * Width in pixels of the text field; the slider takes the rest of the row, less GAP.
     */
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
        // INT parameters get whole-number steps, rounding and integer storage; every other kind
        // passed here is handled as a float.
        this.intValued = (def.kind() == ParamDef.Kind.INT);
    }

    @Override
    public void addWidgets() {
        // Starts from the stored value, or from def.min() when the entry has none; a stored value
        // must be a Number or the cast fails.
        float v = (entry.value(key) != null)
                ? ((Number) entry.value(key)).floatValue()
                : def.min();
        slider = new ParamSlider(this, def.min(), def.max(), v, intValued, this::onSliderMoved);
        field = new TextBox(this) {
            @Override
            public void onTextChanged() {
                onFieldTyped(getText());
            }
        };
        field.ghostText = format(def.min());
        field.setText(format(v), false);
        add(slider);
        add(field);
    }

    @Override
    public void alignWidgets() {
        // The slider keeps at least 8 pixels even when the row is narrower than FIELD_W + GAP; a
        // 100-pixel row gives a 63-pixel slider and puts the field at x 66.
        int sliderW = Math.max(8, width - FIELD_W - GAP);
        slider.setPosAndSize(0, 0, sliderW, height);
        field.setPosAndSize(width - FIELD_W, 0, FIELD_W, height);
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor g, Theme theme, int x, int y, int w, int h) {
        // children do the drawing.
    }

    @Override
    public boolean mouseScrolled(double scroll) {
        // The scroll is claimed only while the pointer is over the row, so other widgets still get
        // wheel events; any positive scroll steps +1 and anything else steps -1, whatever its
        // size.
        if (!isMouseOver()) return false;
        step(scroll > 0 ? 1 : -1);
        return true;
    }

    @Override
    public boolean keyPressed(Key key) {
        // Arrow keys change the value only while the row is hovered; all other keys, and all keys
        // when it is not hovered, go to the default handling.
        if (!isMouseOver()) return super.keyPressed(key);
        if (key.is(GLFW.GLFW_KEY_RIGHT)) { step(1); return true; }
        if (key.is(GLFW.GLFW_KEY_LEFT))  { step(-1); return true; }
        return super.keyPressed(key);
    }

    private void step(int dir) {
        // The step is 1, or 0.1 for a float parameter while Shift is held; from 1.95 with Shift
        // and dir +1 the value becomes 2.05 before clamping.
        float delta = (intValued || !Widget.isShiftKeyDown()) ? 1f : 0.1f;
        float v = slider.value() + dir * delta;
        // Clamping comes before rounding, so an INT value can never round past min or max.
        v = Math.max(def.min(), Math.min(def.max(), v));
        if (intValued) v = Math.round(v);
        slider.setValueQuiet(v);
        field.setText(format(v), false);
        applyValue(v);
    }

    /**
     * The slider has already clamped and rounded v, so it is stored as it is and copied into the
     * field.
     */
    private void onSliderMoved(float v) {
        applyValue(v);
        field.setText(format(v), false);
    }

    /**
     * Partial input that does not parse is ignored, so typing can go on; a valid number is clamped
     * and rounded for storage and the slider, but the field keeps the typed text, so 999 with max
     * 10 stores 10 while the box still reads 999.
     */
    private void onFieldTyped(String text) {
        Float parsed = tryParse(text);
        if (parsed == null) return;
        float v = Math.max(def.min(), Math.min(def.max(), parsed));
        if (intValued) v = Math.round(v);
        slider.setValueQuiet(v);
        applyValue(v);
    }

    private void applyValue(float v) {
        // v is already whole here, so the int cast loses nothing.
        if (intValued) entry.set(key, (int) v);
        else entry.set(key, v);
        onChange.run();
    }

    private String format(float v) {
        return intValued ? Integer.toString(Math.round(v)) : trimFloat(v);
    }

    private static String trimFloat(float v) {
        // Whole values print without decimals: 2.0 gives "2", and 1.5 gives "1.50". The point is
        // written in every locale, as tryParse reads it.
        if (v == (float) Math.rint(v)) return Integer.toString((int) v);
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static Float tryParse(String text) {
        // A lone minus sign is what a user types first for a negative number; returning null makes
        // onFieldTyped skip it without storing anything.
        if (text == null || text.isEmpty() || text.equals("-")) return null;
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

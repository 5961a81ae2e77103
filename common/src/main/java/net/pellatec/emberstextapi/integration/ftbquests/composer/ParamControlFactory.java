/*
 * Picks and builds the editing widget for one effect parameter from its kind, and returns it
 * wrapped in a ParamControl lambda. Numbers get a NumericParamRow, booleans an On/Off toggle,
 * enums a button that cycles through the constants, fonts a button that opens the ComposerScreen
 * font picker, and strings and colors a plain text box. The numeric, toggle, cycle and text
 * controls write each edit into the EffectEntry under the parameter's canonical name and then run
 * onChange. The font button writes nothing itself and hands the entry and key to the picker.
 */
package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.widget.Panel;
import dev.ftb.mods.ftblibrary.client.gui.widget.SimpleTextButton;
import dev.ftb.mods.ftblibrary.client.gui.widget.TextBox;
import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef;
import net.pellatec.emberstextapi.integration.ftbquests.EffectEntry;
import net.pellatec.emberstextapi.integration.ftbquests.FontCatalog;

public final class ParamControlFactory {

    private ParamControlFactory() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ParamControl create(Panel parent, ParamDef<?> def, EffectEntry entry, Runnable onChange) {
        String key = def.canonical();
        switch (def.kind()) {
            case FLOAT:
            case INT: {
                NumericParamRow row = new NumericParamRow(parent, def, entry, onChange);
                // The row is only constructed here; its slider and field exist once its addWidgets
                // has run.
                return () -> row;
            }
            case BOOL:
                return toggle(parent, def, entry, onChange);
            case ENUM:
                return cycle(parent, def, entry, onChange);
            case FONT:
                return fontPicker(parent, def, entry, onChange);
            case STR:
            case COLOR: {
                // Each edit stores the whole current text as a string, with no parsing, so a COLOR
                // value is kept in whatever form was typed.
                TextBox box = new TextBox(parent) {
                    @Override
                    public void onTextChanged() {
                        entry.set(key, getText());
                        onChange.run();
                    }
                };
                Object cur = entry.value(key);
                // A missing value shows as an empty box.
                box.setText(cur != null ? cur.toString() : "", false);
                return () -> box;
            }
            default:
                // Reached only for a kind not listed above.
                throw new IllegalStateException("unhandled kind " + def.kind());
        }
    }

    private static ParamControl toggle(Panel parent, ParamDef<?> def, EffectEntry entry, Runnable onChange) {
        final String key = def.canonical();
        // Only a stored Boolean TRUE starts the toggle on; null or any other value starts it off.
        // The one-element array lets the anonymous button change state held by the enclosing
        // method.
        final boolean[] state = {Boolean.TRUE.equals(entry.value(key))};
        SimpleTextButton btn = new SimpleTextButton(parent, boolLabel(state[0]), Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                state[0] = !state[0];
                entry.set(key, state[0]);
                // The title is reset after each click, because the label was fixed when the button
                // was built.
                this.setTitle(boolLabel(state[0]));
                onChange.run();
            }
        };
        return () -> btn;
    }

    private static Component boolLabel(boolean on) {
        return Component.literal(on ? "On" : "Off");
    }

    private static ParamControl fontPicker(Panel parent, ParamDef<?> def, EffectEntry entry, Runnable onChange) {
        final String key = def.canonical();
        // The label is computed once, when the button is built. A click casts the owning GUI to
        // ComposerScreen, so this button works only inside that screen.
        SimpleTextButton btn = new SimpleTextButton(parent, fontLabel(entry, key), Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                ((ComposerScreen) this.getGui()).openFontPicker(entry, key);
            }
        };
        return () -> btn;
    }

    private static Component fontLabel(EffectEntry entry, String key) {
        Object v = entry.value(key);
        // A missing value shows as "default", and the label is drawn in the font's preview
        // resource, so the button shows how the font looks.
        String value = v != null ? v.toString() : "default";
        Identifier preview = FontCatalog.previewFor(value);
        return Component.literal(FontCatalog.labelFor(value))
                .withStyle(s -> s.withFont(new FontDescription.Resource(preview)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ParamControl cycle(Panel parent, ParamDef<?> def, EffectEntry entry, Runnable onChange) {
        final String key = def.canonical();
        Enum<?>[] constants = def.enumType().getEnumConstants();
        Object cur = entry.value(key);
        int start = 0;
        // Starts at the constant equal to the stored value, or at the first constant when none
        // matches, which includes a null value.
        for (int i = 0; i < constants.length; i++) {
            if (constants[i].equals(cur)) { start = i; break; }
        }
        final int[] idx = {start};
        SimpleTextButton btn = new SimpleTextButton(parent, Component.literal(constants[idx[0]].name()), Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                // Wraps back to the first constant after the last; with three constants, index 2
                // goes to 0.
                idx[0] = (idx[0] + 1) % constants.length;
                entry.set(key, constants[idx[0]]);
                this.setTitle(Component.literal(constants[idx[0]].name()));
                onChange.run();
            }
        };
        return () -> btn;
    }
}

/*
 * Turns a ParamDef into an editing widget for the composer, chosen by the def's kind, and wires
 * each widget so a user change is written into the EffectEntry under the canonical key and
 * followed by onChange. Each ParamControl is a lambda returning one widget built once up front.
 * Toggle and cycle buttons keep their current state in a one-element array captured by the button,
 * since the anonymous subclass cannot reassign a local.
 */
package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.TextBox;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef;
import net.pellatec.emberstextapi.integration.ftbquests.EffectEntry;
import net.pellatec.emberstextapi.integration.ftbquests.FontCatalog;

/**
 * Builds the {@link ParamControl} for a {@link ParamDef} kind.
 * Numeric kinds (FLOAT/INT) return a {@link NumericParamRow}; BOOL is an on/off toggle,
 * ENUM a click-to-cycle button, STR/COLOR plain text boxes, and FONT a button that opens
 * the composer's font picker.
 */
public final class ParamControlFactory {

	private ParamControlFactory() {}

	public static ParamControl create(Panel parent, ParamDef<?> def, EffectEntry entry, Runnable onChange) {
		String key = def.canonical();
		switch (def.kind()) {
			case FLOAT:
			case INT: {
				NumericParamRow row = new NumericParamRow(parent, def, entry, onChange);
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
				TextBox box = new TextBox(parent) {
					@Override
					public void onTextChanged() {
						// Text and colour params store the raw text on every edit, with no parsing
						// here.
						entry.set(key, getText());
						onChange.run();
					}
				};
				Object cur = entry.value(key);
				// An unset value shows as an empty box.
				box.setText(cur != null ? cur.toString() : "", false);
				return () -> box;
			}
			default:
				// Reached by any kind not listed above.
				throw new IllegalStateException("unhandled kind " + def.kind());
		}
	}

	private static ParamControl toggle(Panel parent, ParamDef<?> def, EffectEntry entry, Runnable onChange) {
		String key = def.canonical();
		// Only a stored Boolean true starts On; null or any other value starts Off, and the first
		// click then stores true.
		boolean[] state = {Boolean.TRUE.equals(entry.value(key))};
		SimpleTextButton btn = new SimpleTextButton(parent, boolLabel(state[0]), Icon.empty()) {
			@Override
			public void onClicked(MouseButton button) {
				state[0] = !state[0];
				entry.set(key, state[0]);
				setTitle(boolLabel(state[0]));
				onChange.run();
			}
		};
		return () -> btn;
	}

	private static class_2561 boolLabel(boolean on) {
		return class_2561.method_43470(on ? "On" : "Off");
	}

	private static ParamControl fontPicker(Panel parent, ParamDef<?> def, EffectEntry entry, Runnable onChange) {
		String key = def.canonical();
		// The label is computed once here; a click requires the owning GUI to be a ComposerScreen,
		// which opens its font picker for this entry and key.
		SimpleTextButton btn = new SimpleTextButton(parent, fontLabel(entry, key), Icon.empty()) {
			@Override
			public void onClicked(MouseButton button) {
				((ComposerScreen) getGui()).openFontPicker(entry, key);
			}
		};
		return () -> btn;
	}

	private static class_2561 fontLabel(EffectEntry entry, String key) {
		Object v = entry.value(key);
		// An unset font is labelled and previewed as "default".
		String value = v != null ? v.toString() : "default";
		class_2960 preview = FontCatalog.previewFor(value);
		return class_2561.method_43470(FontCatalog.labelFor(value))
				.method_27694(s -> s.method_27704(preview));
	}

	private static ParamControl cycle(Panel parent, ParamDef<?> def, EffectEntry entry, Runnable onChange) {
		String key = def.canonical();
		Enum<?>[] constants = (Enum<?>[]) def.enumType().getEnumConstants();
		int start = 0;
		Object cur = entry.value(key);
		// Starts on the constant equal to the stored value; if none matches, including when it is
		// null, the button starts on the first constant.
		for (int i = 0; i < constants.length; i++) {
			if (constants[i].equals(cur)) {
				start = i;
				break;
			}
		}
		int[] idx = {start};
		SimpleTextButton btn = new SimpleTextButton(parent,
				class_2561.method_43470(constants[idx[0]].name()), Icon.empty()) {
			@Override
			public void onClicked(MouseButton button) {
				// Advances and wraps: with three constants, index 2 goes back to 0.
				idx[0] = (idx[0] + 1) % constants.length;
				entry.set(key, constants[idx[0]]);
				setTitle(class_2561.method_43470(constants[idx[0]].name()));
				onChange.run();
			}
		};
		return () -> btn;
	}
}

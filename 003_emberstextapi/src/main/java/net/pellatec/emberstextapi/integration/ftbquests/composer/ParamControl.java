package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.ui.Widget;

/**
 * A widget the composer drops into an effect row's param host to
 * edit one {@link net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef}.
 * Numeric kinds return a {@link net.pellatec.emberstextapi.integration.ftbquests.composer.NumericParamRow}
 * (slider + text field); BOOL/ENUM/STR/COLOR/FONT return a single widget.
 */
public interface ParamControl {
	/**
	 * Implementations return a widget built once, so every call gives the same instance.
	 */
	Widget widget();
}

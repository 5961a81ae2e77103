/*
 * Gives callers the widget that edits one effect parameter, whatever control backs it.
 */
package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.client.gui.widget.Widget;

public interface ParamControl {
    Widget widget();
}

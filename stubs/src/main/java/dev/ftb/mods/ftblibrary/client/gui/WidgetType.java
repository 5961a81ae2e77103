// Stand-in for FTB Library's WidgetType: how a widget's background is drawn.
package dev.ftb.mods.ftblibrary.client.gui;

/**
 * The look of a widget's background.
 */
public enum WidgetType {
    NORMAL,
    MOUSE_OVER;

    /** {@link #MOUSE_OVER} when the pointer is over the widget, else {@link #NORMAL}. */
    public static WidgetType mouseOver(boolean over) {
        return over ? MOUSE_OVER : NORMAL;
    }
}

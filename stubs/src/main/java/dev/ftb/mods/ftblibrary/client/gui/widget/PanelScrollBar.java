// Stand-in for FTB Library's PanelScrollBar: the scroll bar of a panel whose content is taller than it.
package dev.ftb.mods.ftblibrary.client.gui.widget;

/**
 * The scroll bar of a panel: it shows and sets how far the panel's content is scrolled.
 */
public class PanelScrollBar extends ScrollBar {
    private final Panel panel;

    public PanelScrollBar(Panel parent, Plane plane, Panel panel) {
        super(parent, plane);
        this.panel = panel;
    }

    @Override
    public int getValue() {
        return panel.getScrollY();
    }

    @Override
    public int getMaxValue() {
        return Math.max(0, panel.getContentHeight() - panel.height);
    }

    @Override
    public void setValue(int value) {
        panel.setScrollY(value);
    }
}

// Stand-in for Minecraft's HoverEvent: what a piece of text shows when the pointer rests on it.
package net.minecraft.network.chat;

/**
 * What a piece of text shows while the pointer rests on it.
 */
public interface HoverEvent {
    /** The kind of hover event. */
    Action action();

    /** The kinds of hover event. */
    enum Action {
        SHOW_TEXT
    }

    /**
     * Shows a text in a tooltip.
     *
     * @param value the text to show
     */
    record ShowText(Component value) implements HoverEvent {
        @Override
        public Action action() {
            return Action.SHOW_TEXT;
        }
    }
}

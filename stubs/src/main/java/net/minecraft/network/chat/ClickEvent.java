// Stand-in for Minecraft's ClickEvent: what a click on a piece of text does.
package net.minecraft.network.chat;

import java.net.URI;

/**
 * What a click on a piece of text does.
 */
public interface ClickEvent {
    /** The kind of click event. */
    Action action();

    /** The kinds of click event. */
    enum Action {
        OPEN_URL,
        RUN_COMMAND,
        SUGGEST_COMMAND,
        COPY_TO_CLIPBOARD
    }

    /**
     * Opens a web address.
     *
     * @param uri the address
     */
    record OpenUrl(URI uri) implements ClickEvent {
        @Override
        public Action action() {
            return Action.OPEN_URL;
        }
    }

    /**
     * Runs a command as the player.
     *
     * @param command the command, without or with its slash
     */
    record RunCommand(String command) implements ClickEvent {
        @Override
        public Action action() {
            return Action.RUN_COMMAND;
        }
    }

    /**
     * Puts a command into the chat box.
     *
     * @param command the command
     */
    record SuggestCommand(String command) implements ClickEvent {
        @Override
        public Action action() {
            return Action.SUGGEST_COMMAND;
        }
    }

    /**
     * Copies a text to the clipboard.
     *
     * @param value the text
     */
    record CopyToClipboard(String value) implements ClickEvent {
        @Override
        public Action action() {
            return Action.COPY_TO_CLIPBOARD;
        }
    }
}

/*
 * Names the places where players enter text that may carry markup.
 */
package net.pellatec.emberstextapi.config.markup;

public enum MarkupSurface {
    CHAT, ANVIL, SIGN, BOOK, OTHER
}

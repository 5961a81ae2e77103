package net.pellatec.emberstextapi.immersivemessages.effects.animation;

/**
 * The reveal timeline that the characters of one typewriter span share; a style holds it beside
 * the character's index in the span. No typewriter effect is built yet, so it carries nothing.
 */
public final class TypewriterTrack {
}

package net.pellatec.emberstextapi.immersivemessages.effects.message;

/**
 * The part of a message a message effect acts on.
 */
public enum EffectTarget {
    TEXT,
    BACKGROUND,
    ALL
}

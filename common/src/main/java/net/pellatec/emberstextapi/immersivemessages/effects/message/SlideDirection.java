/*
 * Defines a fixed set of four direction constants, with no behavior.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

public enum SlideDirection { LEFT, RIGHT, TOP, BOTTOM }

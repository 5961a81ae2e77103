// Part of the stand-in host: lets graphics hear which widget of a screen is drawing.
package standin.render;

/**
 * Graphics that hear when each widget of a screen begins and ends drawing, so that the quads can
 * be told apart by widget.
 */
public interface DrawTrace {
    /** {@code part} begins drawing. */
    void begin(Object part);

    /** {@code part} has drawn. */
    void end(Object part);
}

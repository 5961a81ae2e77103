package net.pellatec.emberstextapi.immersivemessages.effects.message.attr;

import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Sets auto-wrap for a message.
 * <br><b>Parameter Schema:</b>
 * <table border="1">
 *   <tr><th>Canonical</th><th>Aliases</th><th>Kind</th><th>Default</th><th>Bounds</th><th>Description</th></tr>
 *   <tr><td>{@code width}</td><td></td><td>float</td><td>{@code -1}</td><td></td><td>Wrap width in pixels</td></tr>
 *   <tr><td>{@code value}</td><td></td><td>str</td><td>{@code null}</td><td>{@code true/on/yes}, {@code false/off/no/0}, or a number</td><td>Enable/disable, or width when {@code width} is absent</td></tr>
 * </table>
 *
 * <br><b>Examples:</b>
 * <pre>{@code
 * <wrap true>          -- enable wrapping with default width
 * <wrap false>         -- disable wrapping
 * <wrap width=200>     -- wrap at 200 pixels
 * <wrap 150>           -- wrap at 150 pixels (shorthand)
 * }</pre>
 *
 * <p>When wrapping is enabled without an explicit width, a width of -1 is passed
 * to the message.</p>
 */
public final class WrapAttribute implements MessageAttribute {

    private final boolean enabled;
    private final int width;

    public WrapAttribute(@NotNull Params params) {
        // Explicit width=..., or -1 when absent
        Integer width = params.getDouble("width").map(Double::intValue).orElse(-1);
        String widthStr = null;
        boolean enabled = true;

        // Any width of 0 or less, including an explicit width=0 or a negative one, falls back to
        // the value string.
        if (width <= 0) {
            // fallback
            widthStr = params.getString("value").orElse(null);
            if (widthStr != null) {
                switch (widthStr.toLowerCase()) {
                    case "true": case "on": case "yes": enabled = true; break;
                    case "false": case "off": case "no":
                    // "0" disables wrapping rather than setting a width of 0.
                    case "0":
                        enabled = false;
                        break;
                    default:
                        // A numeric value becomes the width, so "150" gives 150 and "12.9" gives
                        // 12. A non-numeric value keeps width -1 and leaves wrapping enabled.
                        try { width = (int) Double.parseDouble(widthStr); }
                        catch (NumberFormatException ignored) { /* leave as default */ }
                        break;
                }
            }
        }
        this.enabled = enabled;
        this.width = width;
    }

    @Override
    public void apply(@NotNull ImmersiveMessage message) {
        message.wrap(enabled, width);
    }

    @Override
    public @NotNull String getName() {
        return "wrap";
    }

    @Override
    public @NotNull String serialize() {
        // A width of 0 or less is written as a bare "wrap", which parses back as enabled with
        // width -1.
        if (!enabled) {
            return "wrap value=false";
        }
        if (width > 0) {
            return "wrap width=" + width;
        }
        return "wrap";
    }
}

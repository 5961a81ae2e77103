/*
 * Checks that ParamControlFactory builds the right widget for each parameter kind and fills it
 * from the entry's current value. Floats are written with a point even under a locale whose
 * decimal mark is a comma.
 */
package net.pellatec.emberstextapi.integration.ftbquests.composer;

import dev.ftb.mods.ftblibrary.client.gui.widget.Panel;
import dev.ftb.mods.ftblibrary.client.gui.widget.SimpleTextButton;
import dev.ftb.mods.ftblibrary.client.gui.widget.TextBox;
import dev.ftb.mods.ftblibrary.client.gui.widget.Widget;

import java.util.List;
import java.util.Locale;

import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.integration.ftbquests.EffectEntry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class ParamControlFactoryTest {
    /**
     * An enum used for the en parameter kind.
     */
    private enum Side { LEFT, RIGHT }

    /**
     * A parent panel with empty layout methods, enough to own the controls.
     */
    private final Panel parent = new Panel(null) {
        @Override public void addWidgets() {}
        @Override public void alignWidgets() {}
    };

    @Test
    void eachKindGetsItsControl() {
        ParamSchema schema = ParamSchema.of("t").f("f", 1f, 0f, 2f, "").i("i", 1, 0, 2, "").bool("b", true, "")
                .en("e", Side.class, Side.RIGHT, "").font("font", "cinzel", "").str("s", "abc", "")
                .color("c", "").build();
        EffectEntry entry = new EffectEntry("t", schema);
        // One control for each definition, in schema order, so the indexes below follow f, i, b,
        // e, font, s, c.
        List<Widget> controls = schema.defs().stream()
                .map(def -> ParamControlFactory.create(parent, def, entry, () -> {}).widget()).toList();
        // Both float and integer parameters get a numeric row.
        assertInstanceOf(NumericParamRow.class, controls.get(0));
        assertInstanceOf(NumericParamRow.class, controls.get(1));
        // The boolean shows On, the enum shows its constant name, and the font shows Cinzel for
        // the id cinzel.
        assertEquals(List.of("On", "RIGHT", "Cinzel"), controls.subList(2, 5).stream()
                .map(w -> ((SimpleTextButton) w).getTitle().getString()).toList());
        assertEquals("abc", ((TextBox) controls.get(5)).getText());
        // The colour has an empty default, so its box starts empty.
        assertEquals("", ((TextBox) controls.get(6)).getText());
    }

    @Test
    void aFractionalFloatShowsThePointItsFieldReadsInACommaLocale() {
        ParamSchema schema = ParamSchema.of("t").f("f", 1f, 0f, 2f, "").build();
        EffectEntry entry = new EffectEntry("t", schema);
        entry.set("f", 1.5f);
        // Saves the default locale, which is global, so finally can put it back.
        Locale locale = Locale.getDefault();
        // Under the German locale the decimal mark is a comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            NumericParamRow row = (NumericParamRow) ParamControlFactory.create(parent, schema.defs().get(0), entry,
                    () -> {}).widget();
            row.refreshWidgets();
            // The field still shows a point, with two decimals, for 1.5.
            assertEquals("1.50", ((TextBox) row.widgets.get(1)).getText());
        } finally {
            Locale.setDefault(locale);
        }
    }
}

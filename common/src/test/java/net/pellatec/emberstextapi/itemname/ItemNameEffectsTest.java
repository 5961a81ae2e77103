/*
 * Checks which registered name markups ItemNameEffects.markupFor joins for an item. An exact id, a
 * #tag, a /regex/ and a namespace:* pattern can each match, and matches are joined in registration
 * order.
 */
package net.pellatec.emberstextapi.itemname;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ItemNameEffectsTest {

    @AfterEach
    void clear() {
        // The registry is static, so it is cleared after each test.
        ItemNameEffects.clear();
    }

    @Test
    void matchersSelectByIdNamespaceTagAndRegexInRegistrationOrder() {
        ItemNameEffects.register("minecraft:diamond", "<a>");
        ItemNameEffects.register("#c:gems", "<b>");
        ItemNameEffects.register("/_ingot$/", "<c>");
        ItemNameEffects.register("minecraft:*", "<d>");
        ItemNameEffects.register("minecraftx:*", "<e>");
        // diamond matches its id, the gem tag and the namespace, but not the regex, so it gets a,
        // b and d in that order.
        assertEquals("<a><b><d>", markup("diamond"));
        // minecraftx:* never matches these items; the namespace has to match in full.
        assertEquals("<b><d>", markup("emerald"));
        assertEquals("<c><d>", markup("iron_ingot"));
        assertEquals("<d>", markup("stick"));
        ItemNameEffects.clear();
        assertEquals("", markup("diamond"));
    }

    private static String markup(String path) {
        // Looks up the item by its id in the minecraft namespace.
        return ItemNameEffects.markupFor(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path)));
    }
}

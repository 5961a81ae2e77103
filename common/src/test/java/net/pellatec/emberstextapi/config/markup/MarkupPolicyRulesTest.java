/*
 * Checks how PlayerMarkupGate turns the server config and a player's permission nodes into a
 * MarkupPolicy. It covers the NONE, ALL and PERMISSION modes, the bypass node, per-effect entries
 * winning over per-category ones, the enabled surfaces, and filtering of a player's text. It also
 * checks that MarkupPolicyCodec writes a policy and reads back the same values, consuming every
 * byte it wrote.
 */
package net.pellatec.emberstextapi.config.markup;

import io.netty.buffer.Unpooled;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.pellatec.emberstextapi.config.ConfigValues;
import net.pellatec.emberstextapi.config.ServerConfig;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules of {@link PlayerMarkupGate} and the policy's wire form. */
class MarkupPolicyRulesTest {
    /**
     * The known effects the policy is resolved against. An effect outside this set cannot appear
     * in allowedEffects.
     */
    private static final Set<String> EFFECTS = Set.of("wave", "shake", "rainbow", "glitch");

    /**
     * The surfaces are fixed: chat and book are on, anvil and sign are off. Only the mode and the
     * two override lists vary.
     */
    private static ServerConfig config(String mode, List<String> perEffect, List<String> perCategory) {
        Map<String, Object> v = new HashMap<>(Map.of("playerMarkup.mode", mode, "playerMarkup.requiredOpLevel", 2,
                "playerMarkup.surfaceChat", true, "playerMarkup.surfaceAnvil", false,
                "playerMarkup.surfaceSign", false, "playerMarkup.surfaceBook", true));
        v.put("playerMarkup.perEffect", perEffect);
        v.put("playerMarkup.perCategory", perCategory);
        return new ServerConfig(new ConfigValues(v));
    }

    /**
     * A player stub that holds exactly the given nodes and ignores the level argument.
     */
    private static MarkupPolicy resolve(ServerConfig config, String... nodes) {
        return PlayerMarkupGate.resolvePolicy(config, EFFECTS, (node, level) -> Set.of(nodes).contains(node));
    }

    @Test
    void modes() {
        // NONE switches markup off even for a player who holds the bypass node.
        assertFalse(resolve(config("NONE", List.of(), List.of()), PlayerMarkupGate.NODE_BYPASS).markupEnabled());
        // ALL with no config map asks for no node at all.
        assertTrue(PlayerMarkupGate.resolvePolicy(config("ALL", List.of(), List.of()), EFFECTS,
                (node, level) -> { throw new AssertionError(node); }).allowAllEffects());
        ServerConfig permission = config("PERMISSION", List.of(), List.of());
        // Without NODE_USE the player gets no markup at all, whatever effect nodes they hold.
        assertFalse(resolve(permission, PlayerMarkupGate.NODE_EFFECT + "wave").markupEnabled());
        // The effect node grants wave, and the color category node adds rainbow, so rainbow is in
        // the color category.
        assertEquals(Set.of("wave", "rainbow"), resolve(permission, PlayerMarkupGate.NODE_USE,
                PlayerMarkupGate.NODE_EFFECT + "wave", PlayerMarkupGate.NODE_CATEGORY + "color").allowedEffects());
    }

    @Test
    void bypassAllowsEveryEffectInPermissionModeOnly() {
        // In PERMISSION mode bypass overrides even an explicit wave=false.
        assertTrue(resolve(config("PERMISSION", List.of("wave=false"), List.of()), PlayerMarkupGate.NODE_BYPASS)
                .isEffectAllowed("wave"));
        // In ALL mode the config's wave=false holds despite the bypass node.
        assertFalse(resolve(config("ALL", List.of("wave=false"), List.of()), PlayerMarkupGate.NODE_BYPASS)
                .isEffectAllowed("wave"));
    }

    @Test
    void perEffectEntriesBeatPerCategoryEntries() {
        MarkupPolicy policy = resolve(config("ALL", List.of("shake=true", "rainbow=false"), List.of("motion=false")));
        // motion=false removes wave, but shake=true overrides it for shake. rainbow=false removes
        // rainbow, and glitch, under neither, stays, which leaves shake and glitch.
        assertEquals(Set.of("shake", "glitch"), policy.allowedEffects());
        // Outside ALL mode a true entry still needs the player's node.
        assertFalse(resolve(config("PERMISSION", List.of("shake=true"), List.of()), PlayerMarkupGate.NODE_USE)
                .isEffectAllowed("shake"));
    }

    @Test
    void surfacesAndFiltering() {
        MarkupPolicy policy = resolve(config("ALL", List.of("rainbow=false"), List.of()));
        // OTHER is not one of the config's surface keys, yet it is enabled alongside chat and
        // book.
        assertEquals(EnumSet.of(MarkupSurface.CHAT, MarkupSurface.BOOK, MarkupSurface.OTHER), policy.enabledSurfaces());
        // Only disallowed effect tags go; a tag that names no effect stays.
        assertEquals("<wave>hi</wave> <bold>x</bold>", PlayerMarkupGate.filter(
                "<rainbow><wave>hi</wave></rainbow> <bold>x</bold>", policy, MarkupSurface.CHAT, EFFECTS::contains));
        // A disabled surface loses all markup.
        assertEquals("hi", PlayerMarkupGate.filter("<wave>hi</wave>", policy, MarkupSurface.SIGN, EFFECTS::contains));
    }

    @Test
    void codecRoundTrip() {
        // Markup is enabled, but not every effect, so the allowed set and the surfaces must both
        // survive the wire.
        MarkupPolicy policy = new MarkupPolicy(true, false, Set.of("wave", "rainbow"),
                EnumSet.of(MarkupSurface.CHAT, MarkupSurface.OTHER));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        MarkupPolicyCodec.encode(buf, policy);
        MarkupPolicy read = MarkupPolicyCodec.decode(buf);
        // decode read exactly the bytes that encode wrote, so nothing is left over.
        assertEquals(0, buf.readableBytes());
        assertEquals(List.of(true, false, policy.allowedEffects(), policy.enabledSurfaces()),
                List.of(read.markupEnabled(), read.allowAllEffects(), read.allowedEffects(), read.enabledSurfaces()));
    }
}

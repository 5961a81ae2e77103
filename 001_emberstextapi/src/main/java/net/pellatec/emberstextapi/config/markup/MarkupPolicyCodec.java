/*
 * Converts a MarkupPolicy to and from a buffer so that it can be written and rebuilt later. Decode
 * must read the fields in exactly the order encode writes them: the two flags, then the effect
 * names, then a surface count followed by each surface.
 */
package net.pellatec.emberstextapi.config.markup;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2540;

public final class MarkupPolicyCodec {
    private MarkupPolicyCodec() {}

    public static void encode(class_2540 buf, MarkupPolicy policy) {
        buf.writeBoolean(policy.markupEnabled());
        buf.writeBoolean(policy.allowAllEffects());
        buf.method_34062(policy.allowedEffects(), class_2540::method_10814);
        EnumSet<MarkupSurface> surfaces = policy.enabledSurfaces();
        // The surface count is written first so that decode knows how many entries to read back.
        // An empty set writes zero and decodes to an empty EnumSet.
        buf.method_10804(surfaces.size());
        for (MarkupSurface s : surfaces) {
            buf.method_10817(s);
        }
    }

    public static MarkupPolicy decode(class_2540 buf) {
        boolean enabled  = buf.readBoolean();
        boolean allowAll = buf.readBoolean();
        Set<String> effects = new HashSet<>(buf.method_34066(class_2540::method_19772));
        int count = buf.method_10816();
        EnumSet<MarkupSurface> surfaces = EnumSet.noneOf(MarkupSurface.class);
        for (int i = 0; i < count; i++) {
            surfaces.add(buf.method_10818(MarkupSurface.class));
        }
        return new MarkupPolicy(enabled, allowAll, effects, surfaces);
    }
}

/*
 * Writes a markup policy to a network buffer field by field and rebuilds it on the other side.
 * Decode must read in exactly the order encode writes: two flags, the effect-name list, then a
 * surface count followed by that many enum values.
 */
package net.pellatec.emberstextapi.config.markup;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;

/** Writes and reads a {@link MarkupPolicy} on a network buffer. */
public final class MarkupPolicyCodec {
    private MarkupPolicyCodec() {}

    public static void encode(FriendlyByteBuf buf, MarkupPolicy policy) {
        buf.writeBoolean(policy.markupEnabled());
        buf.writeBoolean(policy.allowAllEffects());
        buf.writeCollection(policy.allowedEffects(), FriendlyByteBuf::writeUtf);
        EnumSet<MarkupSurface> surfaces = policy.enabledSurfaces();
        // The count goes first so decode knows how many enums to read; surfaces are written in
        // ordinal order.
        buf.writeVarInt(surfaces.size());
        for (MarkupSurface s : surfaces) buf.writeEnum(s);
    }

    public static MarkupPolicy decode(FriendlyByteBuf buf) {
        boolean enabled = buf.readBoolean();
        boolean allowAll = buf.readBoolean();
        Set<String> effects = new HashSet<>(buf.readList(FriendlyByteBuf::readUtf));
        int count = buf.readVarInt();
        EnumSet<MarkupSurface> surfaces = EnumSet.noneOf(MarkupSurface.class);
        for (int i = 0; i < count; i++) surfaces.add(buf.readEnum(MarkupSurface.class));
        return new MarkupPolicy(enabled, allowAll, effects, surfaces);
    }
}

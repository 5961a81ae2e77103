// Stand-in for Minecraft's CustomPacketPayload: a mod's packet body, known on the wire by its type id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A payload of a custom packet; its {@link Type} names it on the wire. */
public interface CustomPacketPayload {
    /** The payload's type. */
    Type<? extends CustomPacketPayload> type();

    /** The id a payload type is registered and sent under. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}

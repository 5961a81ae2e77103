/*
 * Carries the markup policy from server to client: the stream codec writes and reads it through
 * MarkupPolicyCodec, and handle passes the decoded policy to ServerPolicy for the client's own
 * checks.
 */
package net.pellatec.emberstextapi.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.config.markup.MarkupPolicy;
import net.pellatec.emberstextapi.config.markup.MarkupPolicyCodec;
import net.pellatec.emberstextapi.config.markup.ServerPolicy;

/** The markup policy the server resolved for the receiving player. */
public record MarkupPolicyPayload(MarkupPolicy policy) implements CustomPacketPayload {
    /**
     * Identifies this payload by the emberstextapi:markup_policy id; type() hands back this same
     * instance.
     */
    public static final Type<MarkupPolicyPayload> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("emberstextapi", "markup_policy"));
    /**
     * Both directions delegate to MarkupPolicyCodec, so decode must read back exactly what encode
     * wrote, in the same order.
     */
    public static final StreamCodec<FriendlyByteBuf, MarkupPolicyPayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> MarkupPolicyCodec.encode(buf, payload.policy()),
        buf -> new MarkupPolicyPayload(MarkupPolicyCodec.decode(buf)));

    @Override
    public Type<MarkupPolicyPayload> type() {
        return TYPE;
    }

    /** Client side: keeps the policy for the client's own markup checks. */
    public void handle() {
        ServerPolicy.set(policy);
    }
}

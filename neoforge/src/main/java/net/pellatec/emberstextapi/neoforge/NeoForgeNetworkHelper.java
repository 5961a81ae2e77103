package net.pellatec.emberstextapi.neoforge;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.pellatec.emberstextapi.network.MarkupPolicyPayload;
import net.pellatec.emberstextapi.network.MessagePayload;
import net.pellatec.emberstextapi.platform.NetworkHelper;

/** NeoForge implementation of {@link NetworkHelper}. */
public final class NeoForgeNetworkHelper implements NetworkHelper {
    /** Registers the payloads with their client handlers; the NeoForge start listens with it on the mod bus. */
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
            .playToClient(MarkupPolicyPayload.TYPE, MarkupPolicyPayload.STREAM_CODEC, (payload, context) -> payload.handle())
            .playToClient(MessagePayload.TYPE, MessagePayload.STREAM_CODEC, (payload, context) -> payload.handle());
    }

    @Override
    public void send(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}

// Stand-in for NeoForge's PacketDistributor, for this project's build: a payload to the server is
// encoded with its registered codec into a netty buffer, decoded, and handed to its handler with the
// server player.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.Game;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    @SuppressWarnings("unchecked")
    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.ServerBound<CustomPacketPayload> target =
                (PayloadRegistrar.ServerBound<CustomPacketPayload>) PayloadRegistrar.TO_SERVER.get(payload.type().id());
        if (target == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        ByteBuf buf = Unpooled.buffer();
        target.codec().encode(buf, payload);
        CustomPacketPayload received = target.codec().decode(buf);
        Player player = Game.current().serverPlayer;
        // Handled at once here; NeoForge handles it on the server once the packet arrives.
        target.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                task.run();
            }
        });
    }
}

// Stand-in for NeoForge's PayloadRegistrar, for this project's build: client-to-server payloads by id.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record ServerBound<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    /** Every registered client-to-server payload, as the game's network registry keeps them. */
    public static final Map<ResourceLocation, ServerBound<?>> TO_SERVER = new HashMap<>();

    /**
     * Ignores the version; NeoForge matches it between client and server.
     */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type.id(), new ServerBound<>(codec, handler));
        return this;
    }
}

package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Stand-in for NeoForge 21.1's PayloadRegistrar: the codec and handler of each payload type. */
public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(StreamCodec<FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    public static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar commonToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTERED.put(type, new Registration<>(codec, handler));
        return this;
    }

    /** The client receives a payload: it travels through its codec, then its handler runs on the client. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receiveOnClient(T payload) {
        Registration<T> registration = (Registration<T>) REGISTERED.get(payload.type());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        registration.handler().handle(registration.codec().decode(buffer), Minecraft.getInstance()::execute);
    }
}

/*
 * Carries one boolean from server to client so the receiving side can mirror the cake-mode flag:
 * the codec writes and reads that flag, and handle copies it into CakeStateTracker.
 */
package xyz.fenreren.anacore.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import xyz.fenreren.anacore.util.CakeStateTracker;

public record CakeOverridePacket(boolean isEnabled) implements CustomPacketPayload {
    /**
     * type() returns this id, so both sides match the payload as anacore:cake_override.
     */
    public static final Type<CakeOverridePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("anacore", "cake_override"));

    /**
     * Writer and reader stay symmetric: one boolean out, one boolean in.
     */
    public static final StreamCodec<FriendlyByteBuf, CakeOverridePacket> CODEC = StreamCodec.of(
            (buffer, value) -> buffer.writeBoolean(value.isEnabled),
            buffer -> new CakeOverridePacket(buffer.readBoolean())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final CakeOverridePacket packet, final IPayloadContext context) {
        // enqueueWork moves the flag update onto the main game thread instead of the network
        // thread that decoded the payload.
        context.enqueueWork(() -> {
            CakeStateTracker.setCakeEnabled(packet.isEnabled);
        });
    }
}

/*
 * Defines an empty custom payload: the codec writes no bytes and decoding always returns the
 * shared INSTANCE, so the payload's type alone carries the message. On receipt, the handler hands
 * the asset download to the receiving side's main thread through the payload context, rather than
 * running it on the network thread.
 */
package xyz.fenreren.anacore.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import xyz.fenreren.anacore.util.HttpAssetDownloader;

/**
 * Server → client signal sent by {@code /anacore assets reload}: the client re-downloads
 * the cloud assets and reloads its resources.
 */
public record AssetUpdatePacket() implements CustomPacketPayload {
    public static final AssetUpdatePacket INSTANCE = new AssetUpdatePacket();

    /**
     * The id anacore:asset_update is what identifies this payload on the wire, since the body is
     * empty.
     */
    public static final Type<AssetUpdatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("anacore", "asset_update"));

    public static final StreamCodec<FriendlyByteBuf, AssetUpdatePacket> CODEC = StreamCodec.of(
            (buffer, value) -> { },
            buffer -> INSTANCE
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final AssetUpdatePacket packet, final IPayloadContext context) {
        // enqueueWork defers the call to the main thread, where client state may be touched.
        context.enqueueWork(() -> {
            HttpAssetDownloader.downloadAssetsAsync(true, true);
        });
    }
}

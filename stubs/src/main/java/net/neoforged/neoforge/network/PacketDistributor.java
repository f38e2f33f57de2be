package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Stand-in for NeoForge 21.1's PacketDistributor: sends payloads over the players' connections. */
public class PacketDistributor {
    /**
     * Takes one payload; NeoForge's version also accepts extra payloads as varargs.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.accept(payload);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers()) {
            sendToPlayer(player, payload);
        }
    }
}

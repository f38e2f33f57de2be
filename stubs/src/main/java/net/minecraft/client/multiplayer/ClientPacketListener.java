package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

/** Stand-in for Minecraft 1.21.1's ClientPacketListener: the client's side of the connection. */
public class ClientPacketListener {
    private final Connection connection = new Connection();
    public final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    public Collection<PlayerInfo> getOnlinePlayers() { return playerInfoMap.values(); }

    public Connection getConnection() { return connection; }

    public void send(Packet packet) {
        // Only logs the packet, unlike Minecraft, which sends it over the connection.
        Main.show("Packet sent: " + packet);
    }
}

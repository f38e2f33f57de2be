package net.minecraft.server.level;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft 1.21.1's ServerPlayer: a player on the server, with the connection to its client. */
public class ServerPlayer extends Player {
    /** What the server sends to this player's client: system messages and payloads. */
    public final Consumer<Object> connection;

    public ServerPlayer(ServerLevel level, GameProfile gameProfile, Consumer<Object> connection) {
        super(level, gameProfile);
        this.connection = connection;
    }

    @Override
    public void sendSystemMessage(Component message) {
        connection.accept(message);
    }
}

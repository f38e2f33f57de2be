package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft 1.21.1's LocalPlayer: the player at this client. */
public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientLevel level, GameProfile gameProfile, ClientPacketListener connection) {
        super(level, gameProfile);
        this.connection = connection;
    }

    /** Shows the message in this client's chat. */
    @Override
    public void sendSystemMessage(Component message) {
        Main.show("[Chat] " + message.getString());
    }
}

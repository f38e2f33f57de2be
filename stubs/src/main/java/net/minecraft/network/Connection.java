package net.minecraft.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.21.1's Connection: closing it leaves the world with the reason shown. */
public class Connection {
    /**
     * Minecraft's disconnect only closes the channel; this stub also clears the level and player.
     */
    public void disconnect(Component reason) {
        Main.show("Disconnected: " + reason.getString());
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = null;
        minecraft.player = null;
    }
}

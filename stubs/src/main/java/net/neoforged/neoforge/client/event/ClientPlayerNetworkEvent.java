package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge 21.1's ClientPlayerNetworkEvent. */
public abstract class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;

    /**
     * Keeps only the player; NeoForge's event also carries the game mode and connection.
     */
    protected ClientPlayerNetworkEvent(LocalPlayer player) {
        this.player = player;
    }

    public LocalPlayer getPlayer() { return player; }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) {
            super(player);
        }
    }
}

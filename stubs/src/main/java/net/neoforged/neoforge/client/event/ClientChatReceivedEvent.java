package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Stand-in for NeoForge 21.1's ClientChatReceivedEvent: a message about to show in the client's chat. */
public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private Component message;

    public ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() { return message; }

    public void setMessage(Component message) { this.message = message; }

    public static class Player extends ClientChatReceivedEvent {
        private final ChatType.Bound boundChatType;
        private final PlayerChatMessage playerChatMessage;

        /**
         * NeoForge's constructor also takes the sender's UUID; this one keeps no sender.
         */
        public Player(ChatType.Bound boundChatType, Component message, PlayerChatMessage playerChatMessage) {
            super(message);
            this.boundChatType = boundChatType;
            this.playerChatMessage = playerChatMessage;
        }

        public ChatType.Bound getBoundChatType() { return boundChatType; }

        public PlayerChatMessage getPlayerChatMessage() { return playerChatMessage; }
    }
}

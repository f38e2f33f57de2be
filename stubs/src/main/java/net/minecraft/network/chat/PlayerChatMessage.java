package net.minecraft.network.chat;

/** Stand-in for Minecraft 1.21.1's PlayerChatMessage: what the player typed. */
public record PlayerChatMessage(String signedContent) {
}

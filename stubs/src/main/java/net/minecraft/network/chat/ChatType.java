package net.minecraft.network.chat;

/** Stand-in for Minecraft 1.21.1's ChatType: a chat message's type, bound to its sender's name. */
public final class ChatType {
    public record Bound(Component name) {
    }
}

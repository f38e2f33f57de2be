package net.minecraft.network.chat;

/** Stand-in for Minecraft 1.21.1's ComponentContents: what one component holds. */
public interface ComponentContents {
}

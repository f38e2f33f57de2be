package net.minecraft.server.packs;

/** Stand-in for Minecraft 1.21.1's PackType. */
public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}

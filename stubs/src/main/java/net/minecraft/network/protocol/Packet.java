package net.minecraft.network.protocol;

/** Stand-in for Minecraft 1.21.1's Packet. */
public interface Packet {
}

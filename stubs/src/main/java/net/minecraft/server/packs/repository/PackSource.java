package net.minecraft.server.packs.repository;

/** Stand-in for Minecraft 1.21.1's PackSource. */
public interface PackSource {
    PackSource BUILT_IN = new PackSource() {
    };
}

package net.minecraft.server.level;

/** Stand-in for Minecraft 1.21.1's ServerChunkCache. */
public class ServerChunkCache {
    public final ChunkMap chunkMap = new ChunkMap();
}

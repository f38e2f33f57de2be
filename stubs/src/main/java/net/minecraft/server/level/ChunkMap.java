package net.minecraft.server.level;

/** Stand-in for Minecraft 1.21.1's ChunkMap: which chunks track a player; one chunk here, nothing to move. */
public class ChunkMap {
    public void move(ServerPlayer player) {
    }
}

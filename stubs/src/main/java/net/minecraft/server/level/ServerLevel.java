package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

/** Stand-in for Minecraft 1.21.1's ServerLevel. */
public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(Scoreboard scoreboard) {
        super(false, scoreboard);
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }
}

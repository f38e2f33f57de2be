package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

/** Stand-in for Minecraft 1.21.1's ClientLevel. */
public class ClientLevel extends Level {
    /**
     * Takes only a scoreboard, while the game's ClientLevel is built from the connection, level
     * data, dimension, view distance and more.
     */
    public ClientLevel(Scoreboard scoreboard) {
        super(true, scoreboard);
    }
}

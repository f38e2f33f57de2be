package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft 1.21.1's Scoreboard: which team each player is on. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayersTeam(String playerName) { return teamsByPlayer.get(playerName); }

    public void addPlayerToTeam(String playerName, PlayerTeam team) { teamsByPlayer.put(playerName, team); }
}

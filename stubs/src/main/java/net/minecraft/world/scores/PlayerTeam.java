package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Stand-in for Minecraft 1.21.1's PlayerTeam: a scoreboard team and its prefix. */
public class PlayerTeam {
    private Component playerPrefix = Component.literal("");

    public Component getPlayerPrefix() { return playerPrefix; }

    public void setPlayerPrefix(Component prefix) { this.playerPrefix = prefix; }

    /** A member's name as the team shows it: prefix, then name. */
    public static MutableComponent formatNameForTeam(PlayerTeam team, Component name) {
        // Adds no team suffix or color, unlike Minecraft's.
        return team == null ? name.copy() : team.getPlayerPrefix().copy().append(name);
    }
}

package net.minecraft.server;

import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.players.PlayerList;

/** Stand-in for Minecraft 1.21.1's MinecraftServer: its folder, players and commands. */
public class MinecraftServer {
    private final Path serverDirectory;
    private final PlayerList playerList = new PlayerList();
    /**
     * Minecraft reaches its dispatcher through getCommands(); here it is a bare field.
     */
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public Path getServerDirectory() { return serverDirectory; }

    public PlayerList getPlayerList() { return playerList; }
}

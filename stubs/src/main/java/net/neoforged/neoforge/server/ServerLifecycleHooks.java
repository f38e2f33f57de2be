package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

/** Stand-in for NeoForge 21.1's ServerLifecycleHooks: the running server. */
public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}

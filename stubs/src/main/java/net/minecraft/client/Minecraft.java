package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.phys.HitResult;

/** Stand-in for Minecraft 1.21.1's Minecraft: the client, its world, player, tasks and resource packs. */
public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public ClientLevel level;
    public LocalPlayer player;
    /** The open screen; none while playing. */
    public Object screen;
    public HitResult hitResult;
    /** The pack finders that mods added for client resources. */
    public final List<RepositorySource> packSources = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    /** Runs the task on the client thread, at its next pass over queued tasks. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean runAllTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) {
            task.run();
        }
        return ran;
    }

    /** Reloads resources from every pack that the pack finders offer; a pack id is taken once. */
    public CompletableFuture<Void> reloadResourcePacks() {
        Set<String> taken = new LinkedHashSet<>(List.of("vanilla"));
        for (RepositorySource source : packSources) {
            source.loadPacks(pack -> taken.add(pack.getId()));
        }
        Main.show("Resource reload, packs taken: " + String.join(", ", taken));
        return CompletableFuture.completedFuture(null);
    }
}

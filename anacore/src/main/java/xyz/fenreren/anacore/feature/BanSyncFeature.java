/*
 * Configuration read at server start decides whether syncing runs at all: it needs the feature
 * enabled and a non-empty API key, and every other handler returns at once while it is off. All
 * pushes run on one single-thread daemon executor, so two pushes never overlap, and each one
 * compares its body with the last successful one. The file-watch thread and the tick counter only
 * queue pushes onto that executor. The handlers rely on start running first, since the tick and
 * stop handlers use the executor and watch created there. The stop handler closes the watch,
 * queues one forced push and waits a bounded time for the queue to drain.
 */
package xyz.fenreren.anacore.feature;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import xyz.fenreren.anacore.config.AnacoreConfig;

/**
 * Pushes the server's complete player and IP ban lists ({@code banned-players.json} and
 * {@code banned-ips.json} in the server folder) to the web backend as one JSON body, with the
 * {@code X-API-Key} header: on server start and stop, and whenever the ban data changed since the
 * last push, noticed by a watch on the ban files or by the re-check every poll interval.
 * Reading and sending run on a worker thread, never on the server thread.
 */
public class BanSyncFeature {
    /**
     * Order matters: push reads index 0 as the players list and index 1 as the IPs list, and the
     * watcher matches event file names against this list.
     */
    private static final List<String> BAN_FILES = List.of("banned-players.json", "banned-ips.json");

    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /**
     * Gates the tick and stop handlers; it is set false at stop, so later ticks and a second stop
     * call do nothing.
     */
    private static boolean active = false;
    private static Path serverDirectory;
    private static String apiUrl;
    private static String apiKey;
    private static int pollIntervalTicks;
    /**
     * Counts Post ticks since the last queued re-check; only the server-thread handlers touch it.
     */
    private static int ticksSinceCheck;
    private static ExecutorService worker;
    /**
     * Null when the file system refused a watch; then only the periodic re-check notices changes.
     */
    private static WatchService watchService;

    /** Written only on the worker thread: the body of the last successful push. */
    private static String lastPushedBody;

    public static void onServerStarted(ServerStartedEvent event) {
        apiKey = AnacoreConfig.BANS_SYNC_API_KEY.get();
        // An empty key switches the feature off even when it is enabled, so no request is ever
        // built without a key.
        active = AnacoreConfig.BANS_SYNC_ENABLED.get() && !apiKey.isEmpty();
        if (!active) return;

        serverDirectory = event.getServer().getServerDirectory();
        apiUrl = AnacoreConfig.BANS_SYNC_API_URL.get();
        // Seconds become ticks at 20 per second, e.g. 5 seconds gives 100 ticks.
        pollIntervalTicks = AnacoreConfig.BANS_SYNC_POLL_SECONDS.get() * 20;
        ticksSinceCheck = 0;
        // Cleared so a server started again in the same JVM does not skip its first push as
        // unchanged.
        lastPushedBody = null;
        // A daemon thread, so a push that is still running cannot keep the JVM alive.
        worker = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "AnaCore ban sync");
            thread.setDaemon(true);
            return thread;
        });
        // Must come after the executor exists, because the watcher thread queues pushes on it.
        startFileWatch();
        // The first push passes always=false, but since lastPushedBody was just cleared, it is
        // sent anyway.
        worker.execute(() -> push(false));
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        if (!active) return;
        // With pollIntervalTicks 100, a push is queued on the 100th tick after start or after the
        // last queue; an interval of zero queues one on every tick.
        if (++ticksSinceCheck >= pollIntervalTicks) {
            ticksSinceCheck = 0;
            worker.execute(() -> push(false));
        }
    }

    public static void onServerStopping(ServerStoppingEvent event) {
        if (!active) return;
        active = false;
        try {
            // Closing the watch makes take() in the watcher throw ClosedWatchServiceException,
            // which ends that thread.
            if (watchService != null) watchService.close();
        } catch (IOException ignored) {
        }
        // The forced push (always=true) sends the final lists even when unchanged, and it runs
        // after any pushes already queued.
        worker.execute(() -> push(true));
        // shutdown lets queued tasks finish but rejects new ones; a late file event then hits the
        // watcher's RejectedExecutionException catch.
        worker.shutdown();
        try {
            // Waits at most 15 seconds, after which stopping goes on even if the push has not
            // finished.
            worker.awaitTermination(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void startFileWatch() {
        try {
            watchService = serverDirectory.getFileSystem().newWatchService();
            // A WatchService registers whole directories, so this watches the entire server
            // folder; events for other files are dropped below.
            serverDirectory.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
        } catch (IOException e) {
            System.out.println("[AnaCore] Ban file watch unavailable, relying on the periodic poll: " + e.getMessage());
            // Null tells the stop handler there is nothing to close.
            watchService = null;
            return;
        }
        Thread watcher = new Thread(() -> {
            try {
                while (true) {
                    WatchKey key = watchService.take();
                    for (WatchEvent<?> fileEvent : key.pollEvents()) {
                        // The event context is the file name relative to the server folder, so
                        // creating, changing or deleting either ban file queues a push; a deleted
                        // file then reads as an empty list.
                        if (BAN_FILES.contains(String.valueOf(fileEvent.context()))) {
                            // One save can raise several events and queue several pushes; each
                            // after the first sees an unchanged body and returns without sending.
                            worker.execute(() -> push(false));
                        }
                    }
                    // Without reset the key is not queued again, and the watch would go silent
                    // after its first batch.
                    key.reset();
                }
            } catch (InterruptedException | ClosedWatchServiceException | RejectedExecutionException ignored) {
                // Server stopping
            }
        }, "AnaCore ban file watch");
        watcher.setDaemon(true);
        watcher.start();
    }

    /** Reads both ban lists and POSTs them, unless {@code always} is false and they equal the last push. */
    private static void push(boolean always) {
        try {
            JsonObject snapshot = new JsonObject();
            snapshot.add("players", readBanList(BAN_FILES.get(0)));
            snapshot.add("ips", readBanList(BAN_FILES.get(1)));
            String body = snapshot.toString();
            // Gson re-serialises compactly, so whitespace-only edits to a ban file count as
            // unchanged, while reordered entries count as a change.
            if (!always && body.equals(lastPushedBody)) return;

            HttpRequest request = HttpRequest.newBuilder(URI.create(apiUrl))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .header("X-API-Key", apiKey)
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build();
            // Blocks the worker for up to the 10-second timeout; the response body is discarded
            // and only the status is used.
            int status = HTTP.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
            // Any 2xx is success: 204 / 100 gives 2 and is recorded, while 401 gives 4 and leaves
            // lastPushedBody as it was, so the next check sends again.
            if (status / 100 == 2) {
                lastPushedBody = body;
                System.out.println("[AnaCore] Ban lists synced to the backend.");
            } else {
                System.out.println("[AnaCore] Ban sync refused by the backend: HTTP " + status);
            }
        } catch (Exception e) {
            // I/O, JSON, URL and HTTP errors all end here as one log line; lastPushedBody is
            // unchanged, so a later event or poll retries.
            System.out.println("[AnaCore] Ban sync failed: " + e.getMessage());
        }
    }

    private static JsonArray readBanList(String fileName) throws IOException {
        Path file = serverDirectory.resolve(fileName);
        if (!Files.exists(file)) return new JsonArray();
        // A file whose top level is not a JSON array makes getAsJsonArray throw, which push logs
        // as a failed sync.
        return JsonParser.parseString(Files.readString(file)).getAsJsonArray();
    }
}

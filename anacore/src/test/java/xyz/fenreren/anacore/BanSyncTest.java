/*
 * Starts a game whose config points ban sync at a local backend with key secret, and writes both
 * ban files before launch. Each push is observed through bans.json, which the backend writes in
 * the test folder. Deleting that file between steps lets each later step tell whether a new push
 * arrived.
 */
package xyz.fenreren.anacore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Backend;

/** Job 13: the ban lists reach the backend stand-in with the API key. */
class BanSyncTest {
    @TempDir
    Path dir;

    @Test
    void banListsArePushedOnStartWhenChangedAndOnStop() throws Exception {
        Backend backend = new Backend(0, dir, "secret");
        Path gameDir = dir.resolve("game");
        Path pushed = dir.resolve("bans.json");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/anacore-common.toml"), "[bansSync]\napiUrl = \"http://127.0.0.1:" + backend.port()
                + "/api/v1/bans\"\napiKey = \"secret\"\npollIntervalSeconds = 5\n");
        Files.writeString(gameDir.resolve("banned-players.json"), "[{\"name\":\"Griefer\"}]");
        Files.writeString(gameDir.resolve("banned-ips.json"), "[{\"ip\":\"10.0.0.1\"}]");
        System.setProperty("anacore.apiUrl", "http://127.0.0.1:9/api/v1/ranks");
        TestGame game = new TestGame(gameDir);

        game.run("join");
        assertEquals("{\"players\":[{\"name\":\"Griefer\"}],\"ips\":[{\"ip\":\"10.0.0.1\"}]}", TestGame.await(pushed));

        Files.delete(pushed);
        // 100 ticks match the 5-second poll, so one re-check runs; with unchanged lists nothing is
        // sent, and bans.json is still absent after 300 ms.
        game.run("tick 100");
        Thread.sleep(300);
        assertFalse(Files.exists(pushed));

        // Emptying the player list is picked up by the file watch or the next poll, and the new
        // body shows an empty players array.
        Files.writeString(gameDir.resolve("banned-players.json"), "[]");
        game.run("tick 100");
        assertEquals("{\"players\":[],\"ips\":[{\"ip\":\"10.0.0.1\"}]}", TestGame.await(pushed));

        Files.delete(pushed);
        game.run("quit");
        // Read without waiting, because the stop handler blocks until the forced push is done, and
        // quit is expected to return only after that.
        assertEquals("{\"players\":[],\"ips\":[{\"ip\":\"10.0.0.1\"}]}", Files.readString(pushed));
        backend.stop();
    }
}

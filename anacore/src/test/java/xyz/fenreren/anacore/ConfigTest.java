/*
 * Writes a config that turns off live asset updates and asset caching and leaves the bans API key
 * empty. It then runs a whole session in one call and checks each switch by its effect on files
 * and printed output.
 */
package xyz.fenreren.anacore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Backend;

/** Job 14: what a user writes in config/anacore-common.toml switches features off; without asset caching all is re-fetched. */
class ConfigTest {
    @TempDir
    Path dir;

    @Test
    void switchedOffFeaturesStayOff() throws Exception {
        Backend backend = new Backend(0, dir, "secret");
        Path gameDir = dir.resolve("game");
        Files.createDirectories(gameDir.resolve("config"));
        // The empty apiKey alone is enough to turn ban sync off, since the start handler requires
        // a non-empty key.
        Files.writeString(gameDir.resolve("config/anacore-common.toml"), "[features]\nliveAssetUpdate = false\nassetCaching = false\n"
                + "[bansSync]\napiUrl = \"http://127.0.0.1:" + backend.port() + "/api/v1/bans\"\napiKey = \"\"\npollIntervalSeconds = 5\n");
        Files.writeString(gameDir.resolve("banned-players.json"), "[{\"name\":\"Griefer\"}]");
        Files.writeString(dir.resolve("admin.png"), "admin");
        Files.writeString(dir.resolve("ranks.json"), "{\"ranks\":[{\"tag\":\"[ADMIN]\",\"hex_code\":\"e101\",\"file_name\":\"admin.png\","
                + "\"url\":\"http://127.0.0.1:" + backend.port() + "/admin.png\"}]}");
        System.setProperty("anacore.apiUrl", "http://127.0.0.1:" + backend.port() + "/api/v1/ranks");
        TestGame game = new TestGame(gameDir);

        Path cachedAdmin = gameDir.resolve("anacore_cache/assets/anacore/textures/font/admin.png");
        // Seeded after startup; with caching off, the join must overwrite it with the backend's
        // admin.png.
        Files.writeString(cachedAdmin, "kept");
        String output = game.run("join", "op Dev", "/anacore assets reload", "/anacore cake enable", "tick 100", "quit");

        // The backend's content replaced the seeded text, so the cached copy was not reused.
        assertEquals("admin", Files.readString(cachedAdmin));
        assertTrue(output.contains("[Chat] [AnaCore] Rank assets updated."));
        // With liveAssetUpdate off, the reload command is missing even for an operator.
        assertTrue(output.contains("Unknown or incomplete command: anacore assets reload"));
        // The cake command still runs, so only the switched-off features were affected.
        assertTrue(output.contains("Anniversary Cake mode has been"));
        // No push reached the backend during the join, the 100 ticks (one 5-second poll) or quit.
        assertFalse(Files.exists(dir.resolve("bans.json")));
        backend.stop();
    }
}

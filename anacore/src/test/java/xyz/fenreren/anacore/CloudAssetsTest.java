/*
 * Runs ordered tests against one game and one local backend that serves small files whose text is
 * their own name, so a cached file's content shows which download wrote it. writeRegistry rewrites
 * the backend's ranks.json, including a rank whose file name points outside the font folder. Test
 * 1 changes the cache and the registry that tests 2 and 3 then run on, and test 4 replaces the
 * registry with a different format, so the order is needed.
 */
package xyz.fenreren.anacore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;

import standin.Backend;
import xyz.fenreren.anacore.util.AssetCacheStore;
import xyz.fenreren.anacore.util.HttpAssetDownloader;

/** Jobs 2 to 4: rank assets from the backend stand-in, the cache as a resource pack, the reload command. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloudAssetsTest {
    @TempDir
    static Path dir;
    static Backend backend;
    static TestGame game;
    static Path fontDir;

    @BeforeAll
    static void startBackendAndGame() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("backend"));
        backend = new Backend(0, folder, "secret");
        for (String file : new String[] { "logo.png", "default.json", "admin.png", "mod.png" }) {
            Files.writeString(folder.resolve(file), file);
        }
        // The first registry carries no sha256 for [ADMIN].
        writeRegistry("");
        // Set before the game starts, so the startup download reads this registry.
        System.setProperty("anacore.apiUrl", url("api/v1/ranks"));
        game = new TestGame(dir.resolve("game"));
        fontDir = dir.resolve("game/anacore_cache/assets/anacore/textures/font");
    }

    @AfterAll
    static void stopBackend() {
        backend.stop();
    }

    static String url(String path) {
        return "http://127.0.0.1:" + backend.port() + "/" + path;
    }

    /**
     * adminSha256 is pasted raw after the [ADMIN] url, so it must be empty or begin with a comma,
     * e.g. ,"sha256":"…"; the [EVIL] rank names ../x.png.
     */
    static void writeRegistry(String adminSha256) throws Exception {
        Files.writeString(dir.resolve("backend/ranks.json"), "{\"logo_url\":\"" + url("logo.png") + "\",\"font_json_url\":\"" + url("default.json")
                + "\",\"ranks\":[{\"tag\":\"[ADMIN]\",\"hex_code\":\"e101\",\"file_name\":\"admin.png\",\"url\":\"" + url("admin.png") + "\"" + adminSha256 + "},"
                + "{\"tag\":\"[MOD]\",\"hex_code\":\"e10c\",\"file_name\":\"mod.png\",\"url\":\"" + url("mod.png") + "\"},"
                + "{\"tag\":\"[EVIL]\",\"hex_code\":\"e10d\",\"file_name\":\"../x.png\",\"url\":\"" + url("mod.png") + "\"}]}");
    }

    @Test
    @Order(1)
    void assetsAreFetchedOnStartupSkippedWhenUnchangedAndRefetchedWhenAHashChanges() throws Exception {
        assertEquals("admin.png", Files.readString(fontDir.resolve("admin.png")));
        assertEquals("logo.png", Files.readString(fontDir.resolve("server_logo.png")));
        assertEquals("default.json", Files.readString(dir.resolve("game/anacore_cache/assets/minecraft/font/default.json")));
        // The ../x.png entry must not be written beside the font folder, and [EVIL] is also absent
        // from the prefix map checked next.
        assertFalse(Files.exists(fontDir.resolveSibling("x.png")));
        assertEquals(Map.of("[ADMIN]", "\uE101", "[MOD]", "\uE10C"), HttpAssetDownloader.DYNAMIC_PREFIX_MAP);
        assertTrue(Files.readString(dir.resolve("game/anacore_cache/manifest.json")).contains("admin.png"));

        // The cached file is overwritten by hand; a join with an unchanged registry must neither
        // download nor report, so the edit survives.
        Files.writeString(fontDir.resolve("admin.png"), "kept");
        assertFalse(game.run("join").contains("Rank assets updated"));
        assertEquals("kept", Files.readString(fontDir.resolve("admin.png")));

        Files.writeString(dir.resolve("backend/admin.png"), "admin v2");
        // Adding a sha256 for [ADMIN] changes the registry, so the next join downloads admin.png
        // again and reloads resources.
        writeRegistry(",\"sha256\":\"" + AssetCacheStore.sha256Hex("admin v2") + "\"");
        String output = game.run("join");
        assertEquals("admin v2", Files.readString(fontDir.resolve("admin.png")));
        assertTrue(output.contains("Resource reload, packs taken: vanilla, anacore_dynamic_assets"));
        assertTrue(output.contains("[Chat] [AnaCore] Rank assets updated."));
        assertTrue(game.run("player Bob [ADMIN]", "chat Bob hi").contains("[Chat] \\uE101 Bob: hi"));
    }

    @Test
    @Order(2)
    void theCacheIsOfferedAsAPackOnlyWithPackMetadata() throws Exception {
        // startOutput holds what startup printed, so the cache pack was already accepted at
        // launch.
        assertTrue(game.startOutput.contains("packs taken: vanilla, anacore_dynamic_assets"));
        // Without pack.mcmeta, the reload rejects the cache as a pack while the folder itself
        // stays on disk.
        Files.delete(dir.resolve("game/anacore_cache/pack.mcmeta"));
        Minecraft.getInstance().reloadResourcePacks();
        String output = game.run();
        assertTrue(Files.exists(dir.resolve("game/anacore_cache")));
        assertTrue(output.contains("Missing metadata in pack anacore_dynamic_assets"));
        assertTrue(output.contains("packs taken: vanilla\n"));
    }

    @Test
    @Order(3)
    void reloadCommandReachesTheClientForOperatorsOnly() throws Exception {
        // Dev is not yet an operator, so the command node is hidden and reported as unknown.
        assertTrue(game.run("/anacore assets reload").contains("Unknown or incomplete command"));
        String output = game.run("op Dev", "/anacore assets reload");
        // Two players are online: Dev, and Bob, who was added in test 1.
        assertTrue(output.contains("Live asset update sent to 2 player(s)."));
        // The registry has not changed since test 1, so the client's reload finds nothing new.
        assertTrue(output.contains("[Chat] [AnaCore] Rank assets unchanged."));
    }

    @Test
    @Order(4)
    void theFirstPartsDownloaderFetchesTheSameRegistryUrl() throws Exception {
        // This registry gives a unicode value and a width instead of hex_code.
        Files.writeString(dir.resolve("backend/ranks.json"), "{\"ranks\":[{\"tag\":\"[ADMIN]\",\"unicode\":\"\\uE101\",\"file_name\":\"admin.png\",\"url\":\""
                + url("admin.png") + "\",\"width\":9}]}");
        // This is fenreren.anacore.util.HttpAssetDownloader, a different class from the imported
        // xyz one, reading the same ranks URL; settle() runs before its map is checked.
        fenreren.anacore.util.HttpAssetDownloader.initializeAndDownload();
        game.game.settle();
        assertEquals(Map.of("[ADMIN]", "\uE101"), fenreren.anacore.util.HttpAssetDownloader.DYNAMIC_PREFIX_MAP);
    }
}

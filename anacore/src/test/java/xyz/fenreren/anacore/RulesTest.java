/*
 * Checks helpers that need no running game: registry parsing, the asset cache manifest, tag lookup
 * and replacement, and the swivel click counter. Each test builds its own input, some in a
 * temporary folder, and only the component test creates a Minecraft instance first.
 */
package xyz.fenreren.anacore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import xyz.fenreren.anacore.util.AssetCacheStore;
import xyz.fenreren.anacore.util.PrefixTranslator;
import xyz.fenreren.anacore.util.RankRegistryParser;
import xyz.fenreren.anacore.util.SwivelClickTracker;

/** The rules the jobs rest on that need no running game. */
class RulesTest {
    @TempDir
    Path dir;

    @Test
    void registryParserNormalisesRanksAndLeavesMissingHashesOut() {
        // The input has a numeric font_json_sha256, a lower-case tag, a hex code padded with
        // spaces and an upper-case file name.
        RankRegistryParser.RankRegistry registry = RankRegistryParser.parse(
                "{\"logo_url\":\"http://h/logo.png\",\"font_json_sha256\":5,\"ranks\":[{\"tag\":\"[admin]\","
                        + "\"hex_code\":\" e001 \",\"file_name\":\"Admin.PNG\",\"url\":\"http://h/a.png\",\"sha256\":\"ab\"}]}");
        RankRegistryParser.RankAsset rank = registry.getRanks().get(0);
        assertEquals("http://h/logo.png", registry.getLogoUrl());
        // No font_json_url in the input gives null.
        assertNull(registry.getFontJsonUrl());
        // A number where a hash string belongs is treated as missing, not converted.
        assertNull(registry.getFontJsonSha256());
        // Tags are upper-cased and file names lower-cased.
        assertEquals("[ADMIN]", rank.getTag());
        assertEquals("admin.png", rank.getFileName());
        assertEquals('\uE001', RankRegistryParser.hexToUnicodeChar(rank.getHexCode()));
        assertEquals("ab", rank.getSha256());
    }

    @Test
    void cacheIsUpToDateOnlyWithSameRegistryAndEveryFileOnDisk() throws Exception {
        Path manifestPath = dir.resolve("manifest.json");
        Files.writeString(dir.resolve("a.png"), "a");
        // The manifest records registry hash r1 and the sha256 of a.png's content.
        AssetCacheStore.saveManifest(manifestPath, new AssetCacheStore.Manifest("r1", Map.of("a.png", AssetCacheStore.sha256Hex("a"))));
        AssetCacheStore.Manifest manifest = AssetCacheStore.loadManifest(manifestPath);

        // Up to date needs the same registry hash and every listed file on disk: r2 fails, and so
        // does b.png, which was never written.
        assertTrue(AssetCacheStore.isUpToDate(manifest, "r1", List.of("a.png"), dir));
        assertFalse(AssetCacheStore.isUpToDate(manifest, "r2", List.of("a.png"), dir));
        assertFalse(AssetCacheStore.isUpToDate(manifest, "r1", List.of("a.png", "b.png"), dir));
        Files.delete(dir.resolve("a.png"));
        // Deleting a file also fails the check, though the manifest still lists it.
        assertFalse(AssetCacheStore.isUpToDate(manifest, "r1", List.of("a.png"), dir));

        // The hash comparison ignores case; a different hash or a null one needs a download.
        assertFalse(AssetCacheStore.needsFileDownload(manifest, "a.png", AssetCacheStore.sha256Hex("a").toUpperCase()));
        assertTrue(AssetCacheStore.needsFileDownload(manifest, "a.png", AssetCacheStore.sha256Hex("changed")));
        assertTrue(AssetCacheStore.needsFileDownload(manifest, "a.png", null));

        // A truncated manifest makes loadManifest return null instead of throwing.
        Files.writeString(manifestPath, "{\"registry_hash\": \"r1\", \"files\": [");
        assertNull(AssetCacheStore.loadManifest(manifestPath));
    }

    @Test
    void translatorFindsTheLongestTagAndStripsItInAnyCase() {
        Map<String, String> map = PrefixTranslator.PREFIX_MAP;
        // The lower-case [boosterplus] in the text still matches the map's upper-case key.
        assertEquals("[BOOSTERPLUS]", PrefixTranslator.findTagCaseInsensitive("x [boosterplus] y", map));
        assertEquals("[PATRONPLUS]", PrefixTranslator.findTagCaseSensitive("[PATRONPLUS]Bob", map));
        // The case-sensitive search misses the lower-case tag.
        assertNull(PrefixTranslator.findTagCaseSensitive("[patronplus]Bob", map));
        // Stripping also removes the space after the tag.
        assertEquals("Bob", PrefixTranslator.stripTagCaseInsensitive("[Admin] Bob", "[ADMIN]"));
    }

    @Test
    void translatorReplacesTagsInsideComponentsKeepingColourCodes() {
        // A Minecraft instance is created before components are processed.
        new Minecraft(dir.toFile());
        Component message = Component.literal("\u00a76[BoosterPlus]\u00a7r hi").append(Component.literal(" and [mod]"));
        // Each tag becomes its glyph plus a space, the §6 and §r colour codes around it stay, and
        // the tag in the appended sibling is replaced too.
        assertEquals("\u00a76\uE003 \u00a7r hi and \uE00C ", PrefixTranslator.processComponent(message).getString());
        // A component without a tag gives back the same text.
        assertEquals("no tag here", PrefixTranslator.processComponent(Component.literal("no tag here")).getString());
    }

    @Test
    void swivelClicksCountOnlyInARow() {
        // Limit of 4 consecutive clicks on the bearing id.
        SwivelClickTracker tracker = new SwivelClickTracker("aeronautics:swivel_bearing", 4);
        for (int i = 0; i < 3; i++) {
            assertFalse(tracker.registerClick("aeronautics:swivel_bearing"));
        }
        // Any other block resets the run.
        assertFalse(tracker.registerClick("minecraft:stone"));
        for (int i = 0; i < 3; i++) {
            assertFalse(tracker.registerClick("aeronautics:swivel_bearing"));
        }
        // The fourth click in a row returns true.
        assertTrue(tracker.registerClick("aeronautics:swivel_bearing"));
        // A fifth click in a row returns false.
        assertFalse(tracker.registerClick("aeronautics:swivel_bearing"));
    }
}

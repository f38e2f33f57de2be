package xyz.fenreren.anacore.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import xyz.fenreren.anacore.config.AnacoreConfig;

public class HttpAssetDownloader {

    /**
     * Read once when the class loads, so the property must be set before the class is first used.
     */
    private static final String API_URL = System.getProperty("anacore.apiUrl", "https://api.ranks.example/api/v1/ranks");
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) anacore/2.3.0";

    /**
     * Resolved when the class loads, so it needs a Minecraft client instance. This class cannot
     * load on a dedicated server.
     */
    public static final Path CACHE_DIR = Minecraft.getInstance().gameDirectory.toPath().resolve("anacore_cache");
    public static final Path FONT_DIR = CACHE_DIR.resolve("assets/anacore/textures/font");
    public static final Path MINECRAFT_FONT_DIR = CACHE_DIR.resolve("assets/minecraft/font");

    /**
     * Written by download threads and read by LuckPermsHelper on other threads. Between clear()
     * and putAll() a reader can see it empty and fall back to the built-in map.
     */
    public static final Map<String, String> DYNAMIC_PREFIX_MAP = new ConcurrentHashMap<>();

    /** Persisted bookkeeping: registry hash + per-file SHA-256s for the cache. */
    private static final Path MANIFEST_PATH = CACHE_DIR.resolve("manifest.json");

    /** Cache-relative asset paths used as manifest keys. */
    private static final String LOGO_REL_PATH = "assets/anacore/textures/font/server_logo.png";
    private static final String FONT_JSON_REL_PATH = "assets/minecraft/font/default.json";
    private static final String RANK_FONT_DIR_REL_PATH = "assets/anacore/textures/font/";

    public static void initializeAndDownload() {
        // Initial pass only loads or skips assets; it does not reload client resources.
        downloadAssetsAsync(false, false);
    }

    /**
     * Async orchestrator. {@code forceDownload} re-fetches the registry and
     * everything it references even when the cache manifest says nothing
     * changed. {@code reloadResources} reloads Minecraft's resource packs
     * after assets are live.
     */
    public static void downloadAssetsAsync(boolean forceDownload, boolean reloadResources) {
        // Each call gets a new thread, so network and disk work never runs on the caller's thread.
        new Thread(() -> {
            try {
                Files.createDirectories(FONT_DIR);
                Files.createDirectories(MINECRAFT_FONT_DIR);
                // Minecraft only takes a folder as a resource pack when it holds pack metadata
                if (!Files.exists(CACHE_DIR.resolve("pack.mcmeta"))) {
                    Files.writeString(CACHE_DIR.resolve("pack.mcmeta"),
                            "{\"pack\":{\"pack_format\":34,\"description\":\"AnaCore Dynamic Cloud Assets\"}}");
                }

                System.out.println("[AnaCore] Connecting to FastAPI...");

                // Fetch the cloud registry JSON
                String jsonResponse = fetchRegistryJson(API_URL);

                if (jsonResponse != null) {
                    boolean cachingEnabled = isAssetCachingEnabled();
                    // With caching off, every pass acts as forced and re-fetches every file.
                    boolean force = forceDownload || !cachingEnabled;
                    boolean anyChanged = processServerAssets(jsonResponse, force);
                    // With caching off, a reload request always reloads resources, whatever
                    // anyChanged says.
                    if (reloadResources && (!cachingEnabled || anyChanged)) {
                        reloadClientResources();
                    } else if (reloadResources && forceDownload) {
                        reportUnchangedAssets();
                    }
                } else {
                    // null covers a non-200 status as well as any connection or read error.
                    System.out.println("[AnaCore] FastAPI offline. Utilizing local mod resources as fallback.");
                }
            } catch (Exception e) {
                System.err.println("[AnaCore] Critical error handling API communication: " + e.getMessage());
                e.printStackTrace();
            }
        }).start();
    }

    private static boolean isAssetCachingEnabled() {
        try {
            return AnacoreConfig.ASSET_CACHING.get();
        } catch (IllegalStateException e) {
            // Config value not available yet; fall back to its default.
            return AnacoreConfig.ASSET_CACHING.getDefault();
        }
    }

    private static void reloadClientResources() {
        Minecraft mc = Minecraft.getInstance();
        System.out.println("[AnaCore] Live asset update applied. Reloading client resources...");

        // reloadResourcePacks is called on the client thread. The chat message goes out on the
        // client thread once the reload completes.
        mc.execute(() -> {
            mc.reloadResourcePacks().thenRun(() -> {
                mc.execute(() -> {
                    if (mc.player != null) {
                        mc.player.sendSystemMessage(Component.literal("[AnaCore] Rank assets updated."));
                    }
                });
            });
        });
    }

    private static void reportUnchangedAssets() {
        Minecraft mc = Minecraft.getInstance();
        System.out.println("[AnaCore] Live asset update checked. No changes detected.");
        mc.execute(() -> {
            if (mc.player != null) {
                mc.player.sendSystemMessage(Component.literal("[AnaCore] Rank assets unchanged."));
            }
        });
    }

    /**
     * Opens a streaming connection with the User-Agent header attached.
     */
    private static InputStream openStreamWithUserAgent(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("User-Agent", USER_AGENT);
        return conn.getInputStream();
    }

    private static String fetchRegistryJson(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            // Send a browser-like User-Agent with the request.
            conn.setRequestProperty("User-Agent", USER_AGENT);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // Any status other than 200 is treated like the backend being offline.
            if (conn.getResponseCode() != 200) return null;

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so the text hashed below is the lines joined
                // together. Changing only the line endings leaves the registry hash the same.
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
    }

    private static boolean processServerAssets(String jsonStr, boolean force) throws Exception {
        RankRegistryParser.RankRegistry registry = RankRegistryParser.parse(jsonStr);
        // Any change to the registry text, even one added field, changes this hash and defeats the
        // full skip.
        String registryHash = AssetCacheStore.sha256Hex(jsonStr);
        AssetCacheStore.Manifest manifest = AssetCacheStore.loadManifest(MANIFEST_PATH);

        // Keep downloaded files inside the font cache directory
        registry.getRanks().removeIf(rank -> !FONT_DIR.resolve(rank.getFileName()).normalize().startsWith(FONT_DIR.normalize()));

        // Build the cache-relative paths for every asset the registry references.
        List<String> expectedRelPaths = new ArrayList<>();
        String logoRelPath = null;
        String fontJsonRelPath = null;
        if (registry.getLogoUrl() != null) {
            logoRelPath = LOGO_REL_PATH;
            expectedRelPaths.add(logoRelPath);
        }
        if (registry.getFontJsonUrl() != null) {
            fontJsonRelPath = FONT_JSON_REL_PATH;
            expectedRelPaths.add(fontJsonRelPath);
        }
        // Only ranks that passed the containment filter remain. For example, "../x.png" normalizes
        // to textures/x.png, outside FONT_DIR, so it gets no path, download or prefix.
        for (RankRegistryParser.RankAsset rank : registry.getRanks()) {
            expectedRelPaths.add(RANK_FONT_DIR_REL_PATH + rank.getFileName());
        }

        // Full-skip: registry unchanged and every expected file is on disk.
        if (!force && AssetCacheStore.isUpToDate(manifest, registryHash, expectedRelPaths, CACHE_DIR)) {
            // The prefix map is filled on the skip path too, so a fresh client gets its glyphs
            // without downloading.
            populatePrefixMap(registry);
            System.out.println("[AnaCore] Cloud assets unchanged (registry hash matches local manifest). Skipping re-download.");
            return false;
        }

        // Only files of the current registry are recorded. Entries for files it no longer lists
        // drop out of the saved manifest.
        Map<String, String> newFileHashes = new HashMap<>();
        boolean anyChanged = false;

        // Download and cache the graphic logo overlay if the backend provided one.
        if (logoRelPath != null) {
            // A non-forced pass may skip files whose manifest hash matches the registry's.
            anyChanged |= downloadFile(registry.getLogoUrl(), FONT_DIR.resolve("server_logo.png"),
                    logoRelPath, registry.getLogoSha256(), manifest, newFileHashes, !force);
        }

        // Download and cache the font definition if provided.
        if (fontJsonRelPath != null) {
            anyChanged |= downloadFile(registry.getFontJsonUrl(), MINECRAFT_FONT_DIR.resolve("default.json"),
                    fontJsonRelPath, registry.getFontJsonSha256(), manifest, newFileHashes, !force);
        }

        // Process each custom rank asset from the registry
        for (RankRegistryParser.RankAsset rank : registry.getRanks()) {
            anyChanged |= downloadFile(rank.getDownloadUrl(), FONT_DIR.resolve(rank.getFileName()),
                    RANK_FONT_DIR_REL_PATH + rank.getFileName(), rank.getSha256(), manifest, newFileHashes, !force);
        }

        // Persist the refreshed manifest, keyed by the (possibly new) registry hash.
        AssetCacheStore.saveManifest(MANIFEST_PATH, new AssetCacheStore.Manifest(registryHash, newFileHashes));

        // Reached only if every download succeeded. An IOException above leaves the old manifest
        // and prefix map in place.
        populatePrefixMap(registry);
        System.out.println("[AnaCore] All cloud assets downloaded successfully.");
        return anyChanged;
    }

    /**
     * Ranks that share a tag collapse into one entry, and the last one in the registry wins.
     */
    private static void populatePrefixMap(RankRegistryParser.RankRegistry registry) {
        // Build the new mappings first so the live map is untouched if this fails
        Map<String, String> freshPrefixes = new HashMap<>();
        
        for (RankRegistryParser.RankAsset rank : registry.getRanks()) {
            // Converts "e001" -> the matching private use area character
            char unicodePua = RankRegistryParser.hexToUnicodeChar(rank.getHexCode());

            String fullJavaUnicodeChar = String.valueOf(unicodePua);
            freshPrefixes.put(rank.getTag(), fullJavaUnicodeChar);
            System.out.println("[AnaCore] Memory Mapped: " + rank.getTag() + " -> " + rank.getHexCode());
        }

        // Replace the live mappings with the freshly built ones
        DYNAMIC_PREFIX_MAP.clear();
        DYNAMIC_PREFIX_MAP.putAll(freshPrefixes);
    }

    /**
     * Downloads a (possibly digest-tagged) asset to its destination.
     *
     * <p>Streams the bytes through {@code openStreamWithUserAgent}, writes to a
     * {@code .tmp} sibling first, renames it over the destination (atomically
     * where supported), then SHA-256s the destination file.
     *
     * @param allowSkip when {@code true} (non-forced pass) and the destination
     *                  already exists with a manifest hash equal to
     *                  {@code remoteSha256}, the download is skipped and the
     *                  local file is re-hashed instead, so the fresh digest is
     *                  still recorded into {@code newFileHashes}. When
     *                  {@code false} the file is always re-fetched.
     * @return {@code true} if the file was downloaded and its hash differs from
     *         the one previously recorded in the manifest.
     */
    private static boolean downloadFile(String fileUrl, Path destination, String relPath,
                                        String remoteSha256, AssetCacheStore.Manifest manifest,
                                        Map<String, String> newFileHashes, boolean allowSkip)
            throws IOException {
        if (allowSkip && Files.exists(destination)
                && !AssetCacheStore.needsFileDownload(manifest, relPath, remoteSha256)) {
            // Fine-grained skip: local file is current. Re-hash it for the manifest.
            newFileHashes.put(relPath, AssetCacheStore.sha256Hex(Files.readAllBytes(destination)));
            return false;
        }

        URL url = new URL(fileUrl);
        // The temp file sits in the same folder, so the move is a rename within one filesystem. A
        // failed download leaves the previous destination untouched.
        Path tmpPath = destination.resolveSibling(destination.getFileName().toString() + ".tmp");

        try (InputStream in = openStreamWithUserAgent(url)) {
            // REPLACE_EXISTING overwrites a .tmp left behind by an earlier failed run.
            Files.copy(in, tmpPath, StandardCopyOption.REPLACE_EXISTING);
        }

        try {
            Files.move(tmpPath, destination, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // Fall back to a non-atomic replace if the filesystem can't do an
            // atomic rename. The content is still fully written, just not atomic.
            Files.move(tmpPath, destination, StandardCopyOption.REPLACE_EXISTING);
        }

        // This records the hash of the bytes actually written, read back from disk.
        String writtenHash = AssetCacheStore.sha256Hex(Files.readAllBytes(destination));
        newFileHashes.put(relPath, writtenHash);

        String previousHash = manifest == null ? null : manifest.getFileHashes().get(relPath);
        // Hex case is ignored. A file with no manifest entry counts as changed, e.g. on the first
        // run when the manifest is null.
        return previousHash == null || !previousHash.equalsIgnoreCase(writtenHash);
    }
}

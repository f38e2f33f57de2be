package xyz.fenreren.anacore.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Pure cache bookkeeping for the cloud asset downloader.
 *
 * <p>Tracks a registry hash plus per-file SHA-256 digests in a JSON manifest
 * so unchanged assets can be skipped on later launches. There is no Minecraft
 * dependency here — every method works only on its arguments and the
 * filesystem path it is handed.
 *
 * <p>Manifest shape:
 * <pre>
 * {
 *   "registry_hash": "&lt;sha256-of-registry-json&gt;",
 *   "files": { "&lt;relPath&gt;": "&lt;sha256&gt;", ... }
 * }
 * </pre>
 */
public class AssetCacheStore {

    /** Immutable snapshot of a previously saved manifest. */
    public static class Manifest {
        private final String registryHash;
        private final Map<String, String> fileHashes;

        public Manifest(String registryHash, Map<String, String> fileHashes) {
            this.registryHash = registryHash;
            // The caller's map is copied before wrapping, so later changes to it do not reach the
            // manifest, and iteration order (the order saveManifest writes) is kept.
            this.fileHashes = Collections.unmodifiableMap(new LinkedHashMap<>(fileHashes));
        }

        public String getRegistryHash() {
            return registryHash;
        }

        public Map<String, String> getFileHashes() {
            return fileHashes;
        }
    }

    /**
     * Lowercase hex SHA-256 of the given string's UTF-8 bytes.
     */
    public static String sha256Hex(String input) {
        return sha256Hex(input.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lowercase hex SHA-256 of the given byte array.
     */
    public static String sha256Hex(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Each byte becomes two lowercase hex digits, high nibble first; the 0xF mask
                // drops sign extension, so byte -1 gives "ff" and 32 digest bytes give 64
                // characters.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 digest unavailable", e);
        }
    }

    /**
     * Reads a manifest from the given path. Returns {@code null} if the file is
     * missing, is not valid JSON or does not have the expected shape; never throws.
     */
    public static Manifest loadManifest(Path manifestPath) {
        try {
            // A missing path or a directory counts as no manifest rather than an error.
            if (!Files.isRegularFile(manifestPath)) {
                return null;
            }
            String json = Files.readString(manifestPath, StandardCharsets.UTF_8);
            // A root that is not a JSON object throws here and is caught below as a cache miss.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (!root.has("registry_hash") || !root.get("registry_hash").isJsonPrimitive()
                    || !root.get("registry_hash").getAsJsonPrimitive().isString()) {
                return null;
            }
            String registryHash = root.get("registry_hash").getAsString();
            if (!root.has("files") || !root.get("files").isJsonObject()) {
                return null;
            }
            Map<String, String> fileHashes = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("files").entrySet()) {
                // A single non-string value rejects the whole manifest; entries are not dropped
                // one by one.
                if (!entry.getValue().isJsonPrimitive()
                        || !entry.getValue().getAsJsonPrimitive().isString()) {
                    return null;
                }
                fileHashes.put(entry.getKey(), entry.getValue().getAsString());
            }
            return new Manifest(registryHash, fileHashes);
        } catch (Exception e) {
            // Unreadable/corrupt manifest is treated as a cache miss.
            return null;
        }
    }

    /**
     * Writes a manifest back to disk in the documented JSON shape, overwriting
     * any existing file at the given path.
     */
    public static void saveManifest(Path manifestPath, Manifest manifest) throws IOException {
        JsonObject files = new JsonObject();
        for (Map.Entry<String, String> entry : manifest.getFileHashes().entrySet()) {
            files.addProperty(entry.getKey(), entry.getValue());
        }

        JsonObject root = new JsonObject();
        root.addProperty("registry_hash", manifest.getRegistryHash());
        root.add("files", files);

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        // Replaces any existing file; write failures reach the caller as IOException.
        Files.writeString(manifestPath, gson.toJson(root), StandardCharsets.UTF_8);
    }

    /**
     * A full-skip predicate. Returns {@code true} only when the registry hash
     * still matches, every expected relative path is recorded in the manifest,
     * and each of those files actually exists on disk under {@code cacheDir}.
     * A deleted file therefore forces a re-download.
     */
    public static boolean isUpToDate(Manifest manifest, String registryHash,
                                     List<String> expectedRelPaths, Path cacheDir) {
        if (manifest == null) {
            return false;
        }
        // A null hash on either side counts as a mismatch, so it never yields a full skip.
        if (manifest.getRegistryHash() == null || registryHash == null
                || !manifest.getRegistryHash().equals(registryHash)) {
            return false;
        }
        // Only presence is checked here, not file contents; an empty list passes whenever the
        // registry hash matches.
        for (String relPath : expectedRelPaths) {
            if (!manifest.getFileHashes().containsKey(relPath)) {
                return false;
            }
            if (!Files.exists(cacheDir.resolve(relPath))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A per-file skip predicate. Returns {@code true} when a file should be
     * (re-)downloaded: when there is no prior manifest entry for the file, or
     * when the manifest's recorded hash differs from the remote hash. A
     * matching recorded hash means the local copy is current and the download
     * can be skipped. A {@code null} remote hash is treated conservatively as
     * "needs download".
     */
    public static boolean needsFileDownload(Manifest manifest, String relPath, String remoteSha256) {
        if (manifest == null || remoteSha256 == null) {
            return true;
        }
        String localHash = manifest.getFileHashes().get(relPath);
        if (localHash == null) {
            return true;
        }
        // Compared case-insensitively, so an uppercase remote digest still matches the lowercase
        // form sha256Hex produces.
        return !localHash.toLowerCase(Locale.ROOT)
                .equals(remoteSha256.toLowerCase(Locale.ROOT));
    }
}

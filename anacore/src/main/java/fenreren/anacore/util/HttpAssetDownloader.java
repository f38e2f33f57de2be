/*
 * Fetches a rank registry as JSON over HTTP on a background thread, downloads a logo and per-rank
 * bitmap images into a cache folder under the game directory, and writes a default.json font
 * definition that maps each rank's character to its image. initializeAndDownload is the entry
 * point. If fetchRegistryJson returns null, nothing in the cache is touched. Otherwise
 * processServerAssets rebuilds the image folder, refills DYNAMIC_PREFIX_MAP from the worker thread
 * and schedules a resource pack reload on the client thread.
 */
package fenreren.anacore.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public class HttpAssetDownloader {
    /**
     * The anacore.apiUrl system property overrides the endpoint; without it the default is used.
     */
    private static final String API_URL = System.getProperty("anacore.apiUrl", "https://api.registry.example/api/v1/ranks");
    /**
     * Evaluated at class initialization, so Minecraft.getInstance() must already return the
     * running client when this class is first touched.
     */
    public static final Path CACHE_DIR = Minecraft.getInstance().gameDirectory.toPath().resolve("anacore_cache");
    public static final Path FONT_DIR = CACHE_DIR.resolve("assets/anacore/textures/font");
    public static final Path MINECRAFT_FONT_DIR = CACHE_DIR.resolve("assets/minecraft/font");
    
    /**
     * Maps each upper-cased rank tag to its font character string. It is cleared and refilled on
     * every successful registry fetch, and ranks rejected by the folder check are left out.
     */
    public static final Map<String, String> DYNAMIC_PREFIX_MAP = new HashMap<>();

    public static void initializeAndDownload() {
        // The network call and downloads run on a new thread so they do not block the caller;
        // exceptions are logged, not propagated.
        new Thread(() -> {
            try {
                Files.createDirectories(FONT_DIR);
                Files.createDirectories(MINECRAFT_FONT_DIR);

                System.out.println("[AnaCore] Connecting to FastAPI...");
                String jsonResponse = fetchRegistryJson(API_URL);

                if (jsonResponse != null) {
                    processServerAssets(jsonResponse);
                } else {
                    System.out.println("[AnaCore] FastAPI offline. Utilizing local mod resources as fallback.");
                }
            } catch (Exception e) {
                System.err.println("[AnaCore] Critical error handling API communication: " + e.getMessage());
            }
        }).start();
    }

    private static String fetchRegistryJson(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);

            // Any status other than 200 yields null, which the caller treats as the offline
            // fallback.
            if (conn.getResponseCode() != 200) return null;

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            // Malformed URLs, timeouts and I/O errors all collapse to null as well.
            return null;
        }
    }

    private static void processServerAssets(String jsonStr) throws Exception {
        Gson gson = new Gson();
        JsonObject root = gson.fromJson(jsonStr, JsonObject.class);

        // Removes earlier rank images but keeps server_logo.png, so the old logo survives when the
        // new registry has no logo_url.
        cleanFolder(FONT_DIR.toFile());

        if (root.has("logo_url")) {
            downloadFile(root.get("logo_url").getAsString(), FONT_DIR.resolve("server_logo.png"));
        }

        DYNAMIC_PREFIX_MAP.clear();
        StringBuilder fontJsonBuilder = new StringBuilder("{\n  \"providers\": [\n");

        // The logo provider is always written first, which lets each rank entry below start with a
        // comma.
        fontJsonBuilder.append("    {\n      \"type\": \"bitmap\",\n      \"file\": \"anacore:font/server_logo.png\",\n      \"ascent\": 20, \"height\": 24, \"chars\": [\"\\uE100\"]\n    }");

        JsonArray ranks = root.getAsJsonArray("ranks");
        for (JsonElement element : ranks) {
            JsonObject rank = element.getAsJsonObject();
            // A missing tag, unicode, file_name or url makes get return null and the getAs call
            // throw, which ends the pass before default.json is written.
            String tag = rank.get("tag").getAsString().toUpperCase();
            String unicodeStr = rank.get("unicode").getAsString();
            String fileName = rank.get("file_name").getAsString().toLowerCase();
            String downloadUrl = rank.get("url").getAsString();
            rank.get("width").getAsInt();

            // Skip file names that would resolve outside the font folder
            Path target = FONT_DIR.resolve(fileName).normalize();
            // For example, a file_name of ../x.png normalizes to the parent folder, so it gets no
            // download, map entry or font provider.
            if (!target.startsWith(FONT_DIR.normalize())) continue;

            downloadFile(downloadUrl, target);
            DYNAMIC_PREFIX_MAP.put(tag, unicodeStr);

            // gson.toJson quotes and escapes the server-supplied strings so they form valid JSON
            // string literals.
            fontJsonBuilder.append(",\n    {\n")
                    .append("      \"type\": \"bitmap\",\n")
                    .append("      \"file\": ").append(gson.toJson("anacore:font/" + fileName)).append(",\n")
                    .append("      \"ascent\": 7, \"height\": 9,\n")
                    .append("      \"chars\": [").append(gson.toJson(unicodeStr)).append("]\n")
                    .append("    }");
        }

        fontJsonBuilder.append("\n  ]\n}");
        // Overwrites the previous default.json; the anacore:font/ file entries resolve to the
        // images under FONT_DIR.
        Files.writeString(MINECRAFT_FONT_DIR.resolve("default.json"), fontJsonBuilder.toString());

        System.out.println("[AnaCore] All assets downloaded successfully. Scheduling runtime engine reload...");

        // The reload is posted to the client's main thread instead of running on this worker
        // thread.
        Minecraft.getInstance().execute(() -> {
            Minecraft.getInstance().reloadResourcePacks();
        });
    }

    private static void downloadFile(String fileUrl, Path destination) throws IOException {
        URL url = new URL(fileUrl);
        try (InputStream in = url.openStream()) {
            // A failed download throws, which aborts the remaining ranks and skips writing the
            // font file.
            Files.copy(in, destination, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void cleanFolder(File folder) {
        // listFiles returns null when the folder is missing or unreadable, and in that case
        // nothing is deleted.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().equals("server_logo.png")) {
                    f.delete();
                }
            }
        }
    }
}

package xyz.fenreren.anacore.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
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
    private static final String API_URL = "https://api.assets-host.example/api/v1/ranks";

    public static final Path CACHE_DIR = Minecraft.getInstance().gameDirectory.toPath().resolve("anacore_cache");
    public static final Path FONT_DIR = CACHE_DIR.resolve("assets/anacore/textures/font");
    public static final Path MINECRAFT_FONT_DIR = HttpAssetDownloader.CACHE_DIR.resolve("assets/minecraft/font");
    public static final Map<String, String> DYNAMIC_PREFIX_MAP = new HashMap<>();

    public static void initializeAndDownload() {
        new Thread(() -> {
            try {
                // Ensure cache directories exist on disk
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
                e.printStackTrace();
            }
        }).start();
    }

    private static String fetchRegistryJson(String urlStr) {
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            if (conn.getResponseCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line);
                reader.close();
                return sb.toString();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
        return null;
    }

    private static void processServerAssets(String jsonStr) throws Exception {
        Gson gson = new Gson();
        JsonObject root = gson.fromJson(jsonStr, JsonObject.class);

        // 1. Download Global Server Logo to disk
        if (root.has("logo_url")) {
            downloadFile(root.get("logo_url").getAsString(), FONT_DIR.resolve("server_logo.png"));
        }

        // Save the dynamic font configuration file
        if (root.has("font_json_url")) {
            downloadFile(root.get("font_json_url").getAsString(), MINECRAFT_FONT_DIR.resolve("default.json"));
        }

        // 2. Loop through Ranks JSON array
        DYNAMIC_PREFIX_MAP.clear();
        for (JsonElement element : root.getAsJsonArray("ranks")) {
            JsonObject rank = element.getAsJsonObject();

            String tag = rank.get("tag").getAsString().toUpperCase();
            String hexCode = rank.get("hex_code").getAsString().trim();
            String fileName = rank.get("file_name").getAsString().toLowerCase();
            String downloadUrl = rank.get("url").getAsString();

            // Keep downloaded files inside the font cache directory
            Path target = FONT_DIR.resolve(fileName).normalize();
            if (!target.startsWith(FONT_DIR.normalize())) {
                continue;
            }

            // Download player rank overlay textures to disk
            downloadFile(downloadUrl, target);

            // Build dynamic unicode mapping
            char rawUnicodeChar = (char) Integer.parseInt(hexCode, 16);
            String fullJavaUnicodeChar = String.valueOf(rawUnicodeChar);

            DYNAMIC_PREFIX_MAP.put(tag, fullJavaUnicodeChar);
            System.out.println("[AnaCore] Memory Mapped: " + tag + " -> " + hexCode);
        }

        System.out.println("[AnaCore] All cloud assets downloaded successfully. Reloading engine...");
    }

    private static void downloadFile(String fileUrl, Path destination) throws IOException {
        URL url = new URL(fileUrl);
        try (InputStream in = url.openStream()) {
            Files.copy(in, destination, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}

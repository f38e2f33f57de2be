/*
 * Turns the registry JSON text into a RankRegistry that holds optional logo and font-definition
 * URLs, their optional SHA-256 strings, and one RankAsset per rank. parse reads and normalizes the
 * values, and readOptionalString gives lenient lookups for the digest fields. The ranks list is
 * kept as the same mutable list, so callers can filter it in place.
 */
package xyz.fenreren.anacore.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class RankRegistryParser {

    /**
     * Converts "e001" -> '\uE001' (a Java private use area character).
     */
    public static char hexToUnicodeChar(String hexCode) {
        // Parses the text as base 16 and casts it to char, so only the low 16 bits of the value
        // are kept; a non-hex string throws NumberFormatException.
        return (char) Integer.parseInt(hexCode, 16);
    }

    public static RankRegistry parse(String jsonStr) {
        Gson gson = new Gson();
        JsonObject root = gson.fromJson(jsonStr, JsonObject.class);

        String logoUrl = root.has("logo_url") ? root.get("logo_url").getAsString() : null;
        String fontJsonUrl = root.has("font_json_url") ? root.get("font_json_url").getAsString() : null;
        String logoSha256 = readOptionalString(root, "logo_sha256");
        String fontJsonSha256 = readOptionalString(root, "font_json_sha256");
        
        List<RankAsset> ranks = new ArrayList<>();
        JsonArray arr = root.getAsJsonArray("ranks");

        for (JsonElement element : arr) {
            JsonObject rank = element.getAsJsonObject();
            // Tags are upper-cased and file names lower-cased here, so a tag "[Mod]" with file
            // "Mod.PNG" comes out as "[MOD]" and "mod.png"; hex codes are only trimmed.
            String tag = rank.get("tag").getAsString().toUpperCase();
            String hexCode = rank.get("hex_code").getAsString().trim();
            String fileName = rank.get("file_name").getAsString().toLowerCase();
            String downloadUrl = rank.get("url").getAsString();
            // A rank without a string sha256 gets null, which AssetCacheStore.needsFileDownload
            // treats as needing a download.
            String sha256 = readOptionalString(rank, "sha256");

            ranks.add(new RankAsset(tag, hexCode, fileName, downloadUrl, sha256));
        }

        return new RankRegistry(logoUrl, fontJsonUrl, ranks, logoSha256, fontJsonSha256);
    }

    /**
     * Returns null when the member is absent, is not a primitive, or is a primitive that is not a
     * string, such as a number or boolean, so none of those cases throws.
     */
    private static String readOptionalString(JsonObject object, String memberName) {
        if (!object.has(memberName)
                || !object.get(memberName).isJsonPrimitive()
                || !object.get(memberName).getAsJsonPrimitive().isString()) {
            return null;
        }
        return object.get(memberName).getAsString();
    }

    public static class RankRegistry {
        private final String logoUrl;
        private final String fontJsonUrl;
        private final String logoSha256;
        private final String fontJsonSha256;
        private final List<RankAsset> ranks;

        public RankRegistry(String logoUrl, String fontJsonUrl, List<RankAsset> ranks,
                            String logoSha256, String fontJsonSha256) {
            this.logoUrl = logoUrl;
            this.fontJsonUrl = fontJsonUrl;
            this.logoSha256 = logoSha256;
            this.fontJsonSha256 = fontJsonSha256;
            // The list is stored as given, not copied, so getRanks exposes the caller's list and
            // changes made through it are seen by every holder of this registry.
            this.ranks = ranks;
        }

        public String getLogoUrl() { return logoUrl; }
        public String getFontJsonUrl() { return fontJsonUrl; }
        public String getLogoSha256() { return logoSha256; }
        public String getFontJsonSha256() { return fontJsonSha256; }
        public List<RankAsset> getRanks() { return ranks; }
    }

    public static class RankAsset {
        private final String tag;
        private final String hexCode;
        private final String fileName;
        private final String downloadUrl;
        private final String sha256;

        public RankAsset(String tag, String hexCode, String fileName, String downloadUrl, String sha256) {
            this.tag = tag;
            this.hexCode = hexCode;
            this.fileName = fileName;
            this.downloadUrl = downloadUrl;
            this.sha256 = sha256;
        }

        public String getTag() { return tag; }
        public String getHexCode() { return hexCode; }
        public String getFileName() { return fileName; }
        public String getDownloadUrl() { return downloadUrl; }
        public String getSha256() { return sha256; }
    }
}

package xyz.fenreren.anacore.util;

import java.util.Map;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;

/**
 * Helper class to read a player's LuckPerms prefix and map it
 * to a Unicode icon character.
 */
public class LuckPermsHelper {
    
    /**
     * Null means not checked yet. Two threads may both check at once, and they store the same
     * answer.
     */
    private static Boolean isLuckPermsPresent = null;

    /**
     * Determine if the LuckPerms API is available on the classpath.
     * The result is cached after the first check.
     * 
     * @return TRUE if the LuckPerms API class can be loaded.
     */
    public static boolean checkLuckPermsActive() {
        if (isLuckPermsPresent == null) {
            try {
                // Checks by name only, so this class loads without LuckPerms. LuckPermsProvider is
                // touched only after this returns true.
                Class.forName("net.luckperms.api.LuckPermsProvider");
                isLuckPermsPresent = true;
            } catch (ClassNotFoundException e) {
                isLuckPermsPresent = false;
            }
        }
        return isLuckPermsPresent;
    }

    /**
     * Extract the cached prefix of a loaded LuckPerms user.
     * 
     * @param playerUuid Player's UUID
     * @return Player's trimmed prefix text from LuckPerms cache, or empty string.
     */
    public static String getRawPlayerPrefix(UUID playerUuid) {
        if (!checkLuckPermsActive()) {
            return "";
        }

        try {
            LuckPerms api = LuckPermsProvider.get();
            // getUser returns only users loaded in memory. Anyone else gets an empty prefix.
            User user = api.getUserManager().getUser(playerUuid);
            if (user == null) {
                return "";
            }

            String prefix = user.getCachedData().getMetaData().getPrefix();
            return prefix != null ? prefix.trim() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Retrieve the Unicode icon character matching the player's current active prefix.
     * 
     * @param playerUuid Player's UUID
     * @return Mapped Unicode character (e.g. '\ue00e') or empty string.
     */
    public static String getUnicodeIconForPlayer(UUID playerUuid) {
        // Both sides are upper-cased and matched by substring, so "&c[Owner]" contains "[OWNER]"
        // despite the colour code.
        String rawPrefix = getRawPlayerPrefix(playerUuid).toUpperCase();
        if (rawPrefix.isEmpty()) {
            return "";
        }

        // Use dynamic lookup map first, fallback to default
        Map<String, String> activeMap = HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty() 
            ? PrefixTranslator.PREFIX_MAP 
            : HttpAssetDownloader.DYNAMIC_PREFIX_MAP;

        // The first tag found inside the prefix wins. DYNAMIC_PREFIX_MAP has no set order, so
        // overlapping tags can match either way.
        for (Map.Entry<String, String> entry : activeMap.entrySet()) {
            String targetTag = entry.getKey().toUpperCase();
            if (rawPrefix.contains(targetTag)) {
                return entry.getValue();
            }
        }

        return "";
    }
}

package xyz.fenreren.anacore.config;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * AnaCore common (server) configuration.
 */
public class AnacoreConfig {

    public static final ModConfig.Type CONFIG_TYPE = ModConfig.Type.COMMON;
    /**
     * SPEC is assigned last in the static block. Every value must be defined on the builder before
     * build(), so new settings go above that call.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Whether the /anacore assets reload server command is available.
     * When enabled, server operators can push a live asset update to all connected clients
     * without requiring them to rejoin.
     * Restart required for changes to take effect.
     */
    public static final ModConfigSpec.BooleanValue LIVE_ASSET_UPDATE;

    /**
     * Whether clients check for cloud asset changes before downloading (asset caching).
     * When enabled, clients compare a locally stored manifest against the cloud
     * registry and re-download rank assets only when they actually changed.
     * Restart required for changes to take effect.
     */
    public static final ModConfigSpec.BooleanValue ASSET_CACHING;

    /**
     * Whether the server-side ban list is synced to the web backend.
     * When enabled and an API key is set, the server pushes its complete
     * player and IP ban list to the backend API on every change, on server
     * start/stop, and on a periodic poll.
     * Restart required for changes to take effect.
     */
    public static final ModConfigSpec.BooleanValue BANS_SYNC_ENABLED;

    /**
     * The backend endpoint the ban snapshot is POSTed to (with the X-API-Key header).
     * Restart required for changes to take effect.
     */
    public static final ModConfigSpec.ConfigValue<String> BANS_SYNC_API_URL;

    /**
     * The shared secret the backend expects in the X-API-Key header (see
     * ANACORE_BANS_API_KEY on the backend host). The sync only runs when this
     * is non-empty. Restart required for changes to take effect.
     */
    public static final ModConfigSpec.ConfigValue<String> BANS_SYNC_API_KEY;

    /**
     * How often, in seconds, the ban lists are re-checked even without a file
     * change event (safety net in case the live file watch misses an event).
     * Only pushes to the backend when the ban data actually changed.
     * Restart required for changes to take effect.
     */
    public static final ModConfigSpec.IntValue BANS_SYNC_POLL_SECONDS;

    static {
        // Each push needs a matching pop before build(). The order of the define calls fixes both
        // the key paths and the order of entries in the written file.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.comment(
                "AnaCore server configuration.",
                "This file is created automatically the first time the server starts with AnaCore installed.",
                "You can edit it while the server is stopped; changes take effect on the next server start.",
                "Every setting below has its own explanation directly above it - you do not need to know Java or NeoForge to edit this file.",
                "'features' switches whole features on or off (true = on, false = off). Turning a feature off disables it cleanly, without errors."
        );
        // Values defined between this push and the next pop are stored under "features", for
        // example features.liveAssetUpdate.
        builder.push("features");

        LIVE_ASSET_UPDATE = builder
                .comment(
                        "Whether the /anacore assets reload server command is available.",
                        "When true: operators can run /anacore assets reload to make every connected client re-download the cloud rank assets and reload its resources immediately, without a rejoin.",
                        "When false: the command is not registered; clients still fetch assets on startup and on login.",
                        "Default: true. A server restart is required for a change to take effect."
                )
                .define("liveAssetUpdate", true);

        ASSET_CACHING = builder
                .comment(
                        "Whether clients check for cloud asset changes before downloading (asset caching).",
                        "When true: clients compare a locally stored manifest against the cloud registry and re-download rank assets only when they actually changed.",
                        "When false: clients re-download all cloud rank assets unconditionally on every join (previous behavior).",
                        "Default: true. A server restart is required for a change to take effect."
                )
                .define("assetCaching", true);

        builder.pop();

        // The comment chained before push labels the "bansSync" section. Its keys become
        // bansSync.enabled, bansSync.apiUrl, bansSync.apiKey and bansSync.pollIntervalSeconds.
        builder.comment(
                "Ban list sync to the Kestrel Works web backend.",
                "When enabled and an apiKey is set, the server pushes its complete player and IP ban list to the given apiUrl whenever a ban changes (live file watch plus a periodic poll) and on server start/stop.",
                "The web page at https://kestrelworks.example/bans reads the pushed data from the backend.",
                "Leave apiKey empty to disable the sync without turning the feature off."
        ).push("bansSync");

        BANS_SYNC_ENABLED = builder
                .comment(
                        "Whether the ban list sync is active.",
                        "When false: nothing is read from the ban lists and nothing is sent to the backend.",
                        "Default: true. A server restart is required for a change to take effect."
                )
                .define("enabled", true);

        // Any string is accepted here, and no URL format is checked when the value is defined.
        BANS_SYNC_API_URL = builder
                .comment(
                        "The backend endpoint the ban snapshot is pushed to (HTTP POST with the X-API-Key header).",
                        "This must match the backend deployed at https://api.kestrelworks.example.",
                        "Default: https://api.kestrelworks.example/api/v1/bans. A server restart is required for a change to take effect."
                )
                .define("apiUrl", "https://api.kestrelworks.example/api/v1/bans");

        BANS_SYNC_API_KEY = builder
                .comment(
                        "The shared secret the backend expects in the X-API-Key header.",
                        "It must match the ANACORE_BANS_API_KEY configured on the backend host (api.kestrelworks.example).",
                        "The sync only runs when this is non-empty. A server restart is required for a change to take effect."
                )
                .define("apiKey", "");

        // Accepted range is 5 to 3600 seconds, so the longest poll interval is one hour. A value
        // outside the range is not kept as written.
        BANS_SYNC_POLL_SECONDS = builder
                .comment(
                        "How often (in seconds) the ban lists are re-checked even when no file change was detected.",
                        "This is the safety net in case the live file watch misses an event on some host systems. Pushes only happen when the ban data actually changed.",
                        "Minimum: 5. Default: 30. A server restart is required for a change to take effect."
                )
                .defineInRange("pollIntervalSeconds", 30, 5, 3600);

        // Closes "bansSync". Without this pop, anything defined later would nest inside that
        // section.
        builder.pop();

        // After build() the layout is fixed. The values only reflect the file once the config has
        // been loaded.
        SPEC = builder.build();
    }
}

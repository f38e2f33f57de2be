package xyz.fenreren.anacore.events;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;

import xyz.fenreren.anacore.util.HttpAssetDownloader;
import xyz.fenreren.anacore.util.PrefixTranslator;

/**
 * Client-only handlers that swap detected rank tags for icon glyphs in chat, the tab list and name
 * tags. Each uses the downloaded map once it has entries and the static table before that.
 */
@EventBusSubscriber(modid = "anacore", value = Dist.CLIENT)
public class GlobalPrefixReplacer {

    /**
     * Triggers when the client player logs into a server.
     */
    @SubscribeEvent
    public static void onClientPlayerLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // Check on connect whether remote assets have updated
        if (event.getPlayer() != null && event.getPlayer().level().isClientSide()) {
            System.out.println("[AnaCore] Player connecting to server. Checking API cloud cache assets...");
            HttpAssetDownloader.downloadAssetsAsync(false, true);
        }
    }

    /**
     * Rewrites incoming chat messages, replacing a detected rank tag
     * with its icon glyph.
     */
    @SubscribeEvent
    public static void onClientChatReceived(ClientChatReceivedEvent event) {
        // Only player chat has a bound sender name; system and other messages go to the fallback
        // parser at the end.
        if (event instanceof ClientChatReceivedEvent.Player playerEvent) {
            // Only the sender's name carries their rank tag; the message text does not
            String senderText = playerEvent.getBoundChatType().name().getString();

            // Resolve active tag dictionary based on mapping download status
            Map<String, String> activeMap = HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty() 
                    ? PrefixTranslator.PREFIX_MAP 
                    : HttpAssetDownloader.DYNAMIC_PREFIX_MAP;
    
            // Chat matches case-sensitively, unlike the tab list and name tags. Because downloaded
            // keys are upper-cased, only upper-case tags in the sender name match that map.
            String detectedTag = PrefixTranslator.findTagCaseSensitive(senderText, activeMap);
            String unicodeIcon = detectedTag != null ? activeMap.get(detectedTag) : null;
    
            if (detectedTag != null && unicodeIcon != null) {
                // Extract standard player name to isolate it from message header strings
                Component senderName = playerEvent.getBoundChatType().name();
                String senderStr = senderName.getString();
    
                // Removes every occurrence of the tag and trims the space left beside it, so "VIP
                // Steve" becomes "Steve".
                if (senderStr.contains(detectedTag)) {
                    senderStr = senderStr.replace(detectedTag, "").trim();
                }
    
                // Segment the actual text message spoken
                String rawMessageText = playerEvent.getPlayerChatMessage().signedContent();
                // The message is rebuilt from the signed plain text, so any styling on the
                // received message is dropped.
                Component chatContents = Component.literal(rawMessageText);
    
                // Rebuild layout without bounding brackets/colors surrounding the sender
                Style iconStyle = Style.EMPTY.withColor(ChatFormatting.WHITE).withFont(net.minecraft.resources.ResourceLocation.withDefaultNamespace("default"));
                
                // Result is icon, space, sender name in its own style, ": ", then the message.
                // Brackets and decoration from the chat type are not carried over.
                MutableComponent rebuiltMessage = Component.literal(unicodeIcon).withStyle(iconStyle)
                        .append(Component.literal(" "))
                        .append(Component.literal(senderStr).setStyle(senderName.getStyle())) // Keeps name color without brackets
                        .append(Component.literal(": "))
                        .append(chatContents);
                
                event.setMessage(rebuiltMessage);
                // Returning here keeps the fallback parser from processing the rebuilt message a
                // second time.
                return;
            }
        }

        // Fallback parser
        event.setMessage(PrefixTranslator.processComponent(event.getMessage()));
    }

    /**
     * Each tick, prefixes tab list names with the icon of their detected rank tag.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        
        // The tab list is only changed while connected to a world; any missing piece ends this
        // tick early.
        if (mc.level == null || mc.player == null || mc.gui == null || mc.gui.getTabList() == null || mc.getConnection() == null) {
            return;
        }

        Style fontStyleSettings = Style.EMPTY
                .withColor(ChatFormatting.WHITE)
                .withFont(net.minecraft.resources.ResourceLocation.withDefaultNamespace("default"));

        // Runs every client tick for every listed player, so the work per player has to stay
        // cheap.
        for (PlayerInfo playerInfo : mc.getConnection().getOnlinePlayers()) {
            String username = playerInfo.getProfile().getName();
            PlayerTeam team = mc.level.getScoreboard().getPlayersTeam(username);

            // 1. Fetch the current tab display name, or fall back to the username
            Component currentComponent = playerInfo.getTabListDisplayName();
            if (currentComponent == null) {
                currentComponent = Component.literal(username);
            }

            // 2. Grab scanning string, prefixing bare Team tags if needed
            String textToScan = currentComponent.getString();
            if (team != null && team.getPlayerPrefix() != null) {
                // Team prefixes are not part of the display name, so they are joined in front to
                // let a tag held only in the prefix be found.
                textToScan = team.getPlayerPrefix().getString() + " " + textToScan;
            }

            // Resolve active dictionary based on map availability
            Map<String, String> activeMap = HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty() 
                    ? PrefixTranslator.PREFIX_MAP 
                    : HttpAssetDownloader.DYNAMIC_PREFIX_MAP;

            String detectedTag = PrefixTranslator.findTagCaseInsensitive(textToScan, activeMap);
            String unicodeIcon = detectedTag != null ? activeMap.get(detectedTag) : null;

            // Skip names that already start with the icon
            if (currentComponent.getString().startsWith(unicodeIcon != null ? unicodeIcon : "\uE000")) {
                // Names already starting with the icon are left alone, which stops repeated ticks
                // from stacking icons. With no tag found, a fixed placeholder character is
                // compared instead.
                continue;
            }

            // 3. Only overwrite Tab list if changes or NEW injections are needed
            if (detectedTag != null && unicodeIcon != null) {
                // Stripping works on the flattened string, so only the root style of the old
                // display name survives, and per-segment colours are lost.
                MutableComponent cleanPlayerName;
                if (playerInfo.getTabListDisplayName() != null) {
                    cleanPlayerName = playerInfo.getTabListDisplayName().copy();
                } else {
                    cleanPlayerName = Component.literal(username);
                }

                // Strip the detected tag from the name itself to isolate the name slot
                String rawNameStr = PrefixTranslator.stripTagCaseInsensitive(cleanPlayerName.getString(), detectedTag);
                cleanPlayerName = Component.literal(rawNameStr).setStyle(cleanPlayerName.getStyle());

                // Rebuild layout as [texture] [original name]
                MutableComponent finalizedTabOutput = Component.literal(unicodeIcon).withStyle(fontStyleSettings)
                        .append(Component.literal(" "))
                        .append(cleanPlayerName);

                // The stored name now starts with the icon, which the check above detects on later
                // ticks.
                playerInfo.setTabListDisplayName(finalizedTabOutput);
            }
        }
    }

    /**
     * Prefixes player name tags with the icon of their detected rank tag.
     */
    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        // Only player name tags change; other entities keep theirs.
        if (event.getEntity() instanceof Player player) {
            String username = player.getGameProfile().getName();
            PlayerTeam team = player.getScoreboard().getPlayersTeam(username);

            Component currentComponent = event.getContent();

            // 1. Grab scanning string, prefixing bare Team tags if needed
            String textToScan = currentComponent.getString();
            // Team prefixes are joined in front so a tag held only in the prefix is still
            // detected.
            if (team != null && team.getPlayerPrefix() != null) {
                textToScan = team.getPlayerPrefix().getString() + " " + textToScan;
            }

            // Resolve active dictionary based on map availability
            Map<String, String> activeMap = HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty() 
                    ? PrefixTranslator.PREFIX_MAP 
                    : HttpAssetDownloader.DYNAMIC_PREFIX_MAP;

            String detectedTag = PrefixTranslator.findTagCaseInsensitive(textToScan, activeMap);
            String unicodeIcon = detectedTag != null ? activeMap.get(detectedTag) : null;

            // Content that already starts with the icon is left alone, so a second icon is never
            // added.
            if (unicodeIcon != null && currentComponent.getString().startsWith(unicodeIcon)) {
                return; // Icon already present, do not re-inject or overwrite name data
            }

            // 2. Inject the icon when a tag was detected
            if (detectedTag != null && unicodeIcon != null) {
                // Strip out the actual detected prefix tag, leaving only the true raw username behind
                MutableComponent cleanPlayerName = currentComponent.copy();
                // Strips case-insensitively to match the detection above; only the root style of
                // the original content is kept.
                String rawNameStr = PrefixTranslator.stripTagCaseInsensitive(cleanPlayerName.getString(), detectedTag);
                cleanPlayerName = Component.literal(rawNameStr).setStyle(cleanPlayerName.getStyle());

                // Structure nametag as [Texture] [Raw PlayerName]
                Style fontStyleSettings = Style.EMPTY
                        .withColor(ChatFormatting.WHITE)
                        .withFont(net.minecraft.resources.ResourceLocation.withDefaultNamespace("default"));

                MutableComponent finalizedNameTag = Component.literal(unicodeIcon).withStyle(fontStyleSettings)
                        .append(Component.literal(" "))
                        .append(cleanPlayerName);

                event.setContent(finalizedNameTag);
            }
        }
    }
}

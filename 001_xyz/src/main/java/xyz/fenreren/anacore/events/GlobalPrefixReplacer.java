package xyz.fenreren.anacore.events;

import java.util.Map;
import java.util.regex.Pattern;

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
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;

import fenreren.anacore.util.HttpAssetDownloader;

import xyz.fenreren.anacore.util.PrefixTranslator;

@EventBusSubscriber(modid = "anacore", value = net.neoforged.api.distmarker.Dist.CLIENT)
public class GlobalPrefixReplacer {

    @SubscribeEvent
    public static void onClientChatReceived(ClientChatReceivedEvent event) {
        // Nur Nachrichten von Spielern werden mit dem Icon neu aufgebaut
        if (event instanceof ClientChatReceivedEvent.Player playerEvent) {
            Component originalMessage = event.getMessage();
            String fullText = originalMessage.getString();

            String detectedTag = null;
            String unicodeIcon = null;

            Map<String, String> activeMap = HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty()
                    ? PrefixTranslator.PREFIX_MAP
                    : HttpAssetDownloader.DYNAMIC_PREFIX_MAP;

            for (Map.Entry<String, String> entry : activeMap.entrySet()) {
                if (fullText.contains(entry.getKey())) {
                    detectedTag = entry.getKey();
                    unicodeIcon = entry.getValue();
                    break;
                }
            }

            if (detectedTag != null && unicodeIcon != null) {
                // Den Sender aus dem gebundenen Chat-Typ extrahieren
                Component senderName = playerEvent.getBoundChatType().name();
                String senderStr = senderName.getString();

                if (senderStr.contains(detectedTag)) {
                    senderStr = senderStr.replace(detectedTag, "").trim();
                }

                // Den Nachrichtentext holen wir über den Player-Event ab
                String rawMessageText = playerEvent.getPlayerChatMessage().signedContent();
                Component chatContents = Component.literal(rawMessageText);

                Style iconStyle = Style.EMPTY
                        .withColor(ChatFormatting.WHITE)
                        .withFont(Style.DEFAULT_FONT);

                MutableComponent rebuiltMessage = Component.literal(unicodeIcon)
                        .withStyle(iconStyle)
                        .append(Component.literal(" "))
                        .append(Component.literal(senderStr).setStyle(senderName.getStyle()))
                        .append(Component.literal(": "))
                        .append(chatContents);

                event.setMessage(rebuiltMessage);
                return;
            }
        }

        // Fallback für System-Nachrichten und Nachrichten ohne erkannten Tag
        event.setMessage(PrefixTranslator.processComponent(event.getMessage()));
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.gui == null || mc.gui.getTabList() == null || mc.getConnection() == null) return;

        String logoUnicode = "\uE100";
        Style fontStyleSettings = Style.EMPTY.withColor(ChatFormatting.WHITE).withFont(Style.DEFAULT_FONT);

        for (PlayerInfo playerInfo : mc.getConnection().getOnlinePlayers()) {
            String username = playerInfo.getProfile().getName();
            net.minecraft.world.scores.PlayerTeam team = mc.level.getScoreboard().getPlayersTeam(username);

            Component currentComponent = playerInfo.getTabListDisplayName();
            if (currentComponent == null) currentComponent = Component.literal(username);
            String textToScan = currentComponent.getString();

            if (team != null && team.getPlayerPrefix() != null) {
                textToScan = team.getPlayerPrefix().getString() + " " + textToScan;
            }

            Map<String, String> activeMap = HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty()
                    ? PrefixTranslator.PREFIX_MAP
                    : HttpAssetDownloader.DYNAMIC_PREFIX_MAP;

            String detectedTag = null;
            String unicodeIcon = null;

            for (Map.Entry<String, String> entry : activeMap.entrySet()) {
                if (textToScan.toUpperCase().contains(entry.getKey().toUpperCase())) {
                    detectedTag = entry.getKey();
                    unicodeIcon = entry.getValue();
                    break;
                }
            }

            if (currentComponent.getString().startsWith(unicodeIcon != null ? unicodeIcon : "\uE000") && detectedTag != null && unicodeIcon != null) {
                continue;
            }

            if (detectedTag != null && unicodeIcon != null) {
                MutableComponent cleanPlayerName = playerInfo.getTabListDisplayName() != null
                        ? playerInfo.getTabListDisplayName().copy()
                        : Component.literal(username);

                String rawNameStr = cleanPlayerName.getString();
                if (rawNameStr.toUpperCase().contains(detectedTag.toUpperCase())) {
                    rawNameStr = rawNameStr.replaceAll("(?i)" + java.util.regex.Pattern.quote(detectedTag), "").trim();
                    cleanPlayerName = Component.literal(rawNameStr).setStyle(cleanPlayerName.getStyle());
                }

                MutableComponent finalizedTabOutput = Component.literal(unicodeIcon)
                        .withStyle(fontStyleSettings)
                        .append(Component.literal(" "))
                        .append(cleanPlayerName);

                playerInfo.setTabListDisplayName(finalizedTabOutput);
            }
        }
    }

    @SubscribeEvent
    public static void onRenderNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        String username = player.getGameProfile().getName();
        net.minecraft.world.scores.PlayerTeam team = player.getScoreboard().getPlayersTeam(username);

        Component currentComponent = event.getContent();
        String textToScan = currentComponent.getString();

        if (team != null && team.getPlayerPrefix() != null) {
            textToScan = team.getPlayerPrefix().getString() + " " + textToScan;
        }

        Map<String, String> activeMap = HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty()
                ? PrefixTranslator.PREFIX_MAP
                : HttpAssetDownloader.DYNAMIC_PREFIX_MAP;

        String detectedTag = null;
        String unicodeIcon = null;

        for (Map.Entry<String, String> entry : activeMap.entrySet()) {
            if (textToScan.toUpperCase().contains(entry.getKey().toUpperCase())) {
                detectedTag = entry.getKey();
                unicodeIcon = entry.getValue();
                break;
            }
        }

        if (unicodeIcon != null && currentComponent.getString().startsWith(unicodeIcon)) {
            return;
        }

        if (detectedTag != null && unicodeIcon != null) {
            MutableComponent cleanPlayerName = currentComponent.copy();
            String rawNameStr = cleanPlayerName.getString();

            if (rawNameStr.toUpperCase().contains(detectedTag.toUpperCase())) {
                rawNameStr = rawNameStr.replaceAll("(?i)" + java.util.regex.Pattern.quote(detectedTag), "").trim();
                cleanPlayerName = Component.literal(rawNameStr).setStyle(cleanPlayerName.getStyle());
            }

            Style fontStyleSettings = Style.EMPTY.withColor(ChatFormatting.WHITE).withFont(Style.DEFAULT_FONT);

            MutableComponent finalizedNameTag = Component.literal(unicodeIcon)
                    .withStyle(fontStyleSettings)
                    .append(Component.literal(" "))
                    .append(cleanPlayerName);

            event.setContent(finalizedNameTag);
        }
    }
}

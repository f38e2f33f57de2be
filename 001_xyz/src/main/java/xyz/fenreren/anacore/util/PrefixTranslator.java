package xyz.fenreren.anacore.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility class to translate prefix tags into Unicode PUA icon characters
 * within Minecraft component structures recursively.
 */
public class PrefixTranslator {

    public static final Map<String, String> PREFIX_MAP = new LinkedHashMap<>();

    static {
        PREFIX_MAP.put("[ADMIN]", "\uE001");
        PREFIX_MAP.put("[BOOSTER]", "\uE002");
        PREFIX_MAP.put("[BOOSTERPLUS]", "\uE003");
        PREFIX_MAP.put("[DESIGNER]", "\uE004");
        PREFIX_MAP.put("[DEV]", "\uE005");
        PREFIX_MAP.put("[DISCORD]", "\uE006");
        PREFIX_MAP.put("[FOUNDER]", "\uE007");
        PREFIX_MAP.put("[GOON]", "\uE008");
        PREFIX_MAP.put("[HELPER]", "\uE009");
        PREFIX_MAP.put("[MEDIA]", "\uE00A");
        PREFIX_MAP.put("[MEMBER]", "\uE00B");
        PREFIX_MAP.put("[MOD]", "\uE00C");
        PREFIX_MAP.put("[NOOB]", "\uE00D");
        PREFIX_MAP.put("[OWNER]", "\uE00E");
        PREFIX_MAP.put("[PATRON]", "\uE00F");
        PREFIX_MAP.put("[PATRONPLUS]", "\uE010");
    }

    /**
     * Recursively scans a Component for literal strings containing prefix tags
     * and substitutes them with Unicode PUA characters followed by a space.
     *
     * @param component The component to process
     * @return The processed copy of the component
     */
    public static net.minecraft.network.chat.Component processComponent(net.minecraft.network.chat.Component component) {
        if (component == null) {
            return null;
        }

        net.minecraft.network.chat.MutableComponent result;

        if (component.getContents() instanceof net.minecraft.network.chat.contents.PlainTextContents.LiteralContents) {
            net.minecraft.network.chat.contents.PlainTextContents.LiteralContents literal = (net.minecraft.network.chat.contents.PlainTextContents.LiteralContents) component.getContents();
            String text = literal.text();
            String modifiedText = text;

            // Use dynamic map if it has entries, fallback to default hardcode otherwise
            java.util.Map<String, String> activeMap = fenreren.anacore.util.HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty() 
                ? PREFIX_MAP 
                : fenreren.anacore.util.HttpAssetDownloader.DYNAMIC_PREFIX_MAP;

            for (java.util.Map.Entry<String, String> entry : activeMap.entrySet()) {
                String targetTag = entry.getKey().toUpperCase();
                String upperText = modifiedText.toUpperCase();
                if (upperText.contains(targetTag)) {
                    // Use case-insensitive regex replacement
                    modifiedText = modifiedText.replaceAll("(?i)" + java.util.regex.Pattern.quote(entry.getKey()), entry.getValue() + " ");
                }
            }

            result = net.minecraft.network.chat.Component.literal(modifiedText);
        } else {
            // Preserve contents of other types (translatable, scoreboard, keybind, etc.)
            result = net.minecraft.network.chat.MutableComponent.create(component.getContents());
        }

        // Copy style
        result.setStyle(component.getStyle());

        // Recursively process and append siblings
        for (net.minecraft.network.chat.Component sibling : component.getSiblings()) {
            result.append(processComponent(sibling));
        }

        return result;
    }
}

package xyz.fenreren.anacore.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.PlainTextContents;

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
        PREFIX_MAP.put("[CEO]", "\uE011");
    }

    public static Component processComponent(Component component) {
        if (component == null) return null;

        MutableComponent result;
        ComponentContents contents = component.getContents();

        // Case 1: Base component holds raw text contents
        if (contents instanceof PlainTextContents.LiteralContents literalContents) {
            String text = literalContents.text();
            String modifiedText = text;

            Map<String, String> activeMap = HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty()
                    ? PREFIX_MAP : HttpAssetDownloader.DYNAMIC_PREFIX_MAP;

            boolean changed = false;

            // Strip Minecraft color codes (§) to check whether the text contains a known prefix
            String cleanText = modifiedText.replaceAll("(?i)§[0-9a-fk-or]", "").toUpperCase();

            for (Map.Entry<String, String> entry : activeMap.entrySet()) {
                String cleanTargetTag = entry.getKey().replaceAll("(?i)§[0-9a-fk-or]", "").toUpperCase();

                if (cleanText.contains(cleanTargetTag)) {
                    modifiedText = modifiedText.replaceAll(
                            "(?i)" + java.util.regex.Pattern.quote(entry.getKey()),
                            entry.getValue() + " " // Trailing space after the prefix glyph
                    );
                    changed = true;
                }
            }

            result = Component.literal(modifiedText);

            // Apply the default font only if a prefix was actually found
            if (changed) {
                result.withStyle(Style.EMPTY.withFont(Style.DEFAULT_FONT));
            }
        }
        // Case 2: Other contents (e.g., translations) are copied unchanged
        else {
            result = MutableComponent.create(contents);
        }

        // Copy the original style (colors, click events) onto the result
        result.setStyle(component.getStyle());

        // Recursively map all siblings and append them directly to the result
        for (Component sibling : component.getSiblings()) {
            result.append(processComponent(sibling));
        }

        return result;
    }
}

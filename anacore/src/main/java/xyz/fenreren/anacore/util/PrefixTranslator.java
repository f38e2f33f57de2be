package xyz.fenreren.anacore.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.PlainTextContents;

/**
 * Replaces rank tags in chat components with glyph characters from the private use area.
 */
public class PrefixTranslator {

    /**
     * Insertion order decides which of two equal-length matching tags findTag returns.
     */
    public static final Map<String, String> PREFIX_MAP = new LinkedHashMap<>();

    static {
        // Map group tags to their glyph characters in the private use area
        PREFIX_MAP.put("[ADMIN]", "\uE001");       // codepoint e001
        PREFIX_MAP.put("[BOOSTER]", "\uE002");      // codepoint e002
        PREFIX_MAP.put("[BOOSTERPLUS]", "\uE003");  // codepoint e003
        PREFIX_MAP.put("[DESIGNER]", "\uE004");     // codepoint e004
        PREFIX_MAP.put("[DEV]", "\uE005");          // codepoint e005
        PREFIX_MAP.put("[DISCORD]", "\uE006");      // codepoint e006
        PREFIX_MAP.put("[FOUNDER]", "\uE007");      // codepoint e007
        PREFIX_MAP.put("[GOON]", "\uE008");         // codepoint e008
        PREFIX_MAP.put("[HELPER]", "\uE009");       // codepoint e009
        PREFIX_MAP.put("[MEDIA]", "\uE00A");        // codepoint e00a
        PREFIX_MAP.put("[MEMBER]", "\uE00B");       // codepoint e00b
        PREFIX_MAP.put("[MOD]", "\uE00C");          // codepoint e00c
        PREFIX_MAP.put("[NOOB]", "\uE00D");         // codepoint e00d
        PREFIX_MAP.put("[OWNER]", "\uE00E");        // codepoint e00e
        PREFIX_MAP.put("[PATRON]", "\uE00F");       // codepoint e00f
        PREFIX_MAP.put("[PATRONPLUS]", "\uE010");   // codepoint e010
        PREFIX_MAP.put("[CEO]", "\uE011");          // codepoint e011
    }

    /**
     * Finds the longest, most specific tag contained in the text.
     * This looks for the tag exactly as it is formatted in the input 'text'.
     */
    public static String findTagCaseSensitive(String text, Map<String, String> map) {
        String bestMatch = null;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Check if the exact case-sensitive tag is present in the current text
            if (text.contains(entry.getKey())) {
                // Strictly longer wins, so "[BOOSTERPLUS]" beats "[BOOSTER]"; on equal lengths the
                // first tag in map order is kept.
                if (bestMatch == null || entry.getKey().length() > bestMatch.length()) {
                    bestMatch = entry.getKey();
                }
            }
        }
        return bestMatch;
    }

    public static String findTagCaseInsensitive(String text, Map<String, String> map) {
        String upperText = text.toUpperCase();
        String bestMatch = null;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (upperText.contains(entry.getKey().toUpperCase())) {
                if (bestMatch == null || entry.getKey().length() > bestMatch.length()) {
                    bestMatch = entry.getKey();
                }
            }
        }
        return bestMatch;
    }

    /**
     * Returns the name unchanged when the tag is null or absent; trim drops the space left behind,
     * so "[MOD] Steve" becomes "Steve".
     */
    public static String stripTagCaseInsensitive(String name, String tag) {
        if (tag == null || !name.toUpperCase().contains(tag.toUpperCase())) return name;
        // Preserve the casing of the name while stripping out any case variation of the tag
        return name.replaceAll("(?i)" + Pattern.quote(tag), "").trim();
    }

    public static Component processComponent(Component component) {
        // Null in gives null out, which also applies to null siblings.
        if (component == null) return null;

        MutableComponent result;

        if (component.getContents() instanceof PlainTextContents.LiteralContents literal) {
            String text = literal.text();
            String modifiedText = text;
            // The dynamic map takes full precedence whenever it has any entry; the built-in map is
            // only the fallback.
            Map<String, String> activeMap = HttpAssetDownloader.DYNAMIC_PREFIX_MAP.isEmpty()
                    ? PREFIX_MAP : HttpAssetDownloader.DYNAMIC_PREFIX_MAP;
            boolean changed = false;

            List<Map.Entry<String, String>> longerTags = new ArrayList<>();
            // Detection ignores § formatting codes and letter case on both the text and the tag.
            String cleanText = text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "").toUpperCase();

            for (Map.Entry<String, String> entry : activeMap.entrySet()) {
                String cleanTargetTag = entry.getKey().replaceAll("(?i)\u00a7[0-9a-fk-or]", "").toUpperCase();
                if (cleanText.contains(cleanTargetTag)) {
                    longerTags.add(entry);
                }
            }

            // Longest first, so a tag that contains a shorter tag is replaced whole before the
            // shorter one can match inside it.
            longerTags.sort((a, b) -> b.getKey().length() - a.getKey().length());

            for (Map.Entry<String, String> entry : longerTags) {
                // Replace the exact substring case-insensitively while preserving the rest of the string casing
                modifiedText = modifiedText.replaceAll("(?i)" + Pattern.quote(entry.getKey()), entry.getValue() + " ");
                changed = true;
            }

            result = Component.literal(modifiedText);
            if (changed) {
                result.withStyle(Style.EMPTY.withFont(Style.DEFAULT_FONT));
            }
        } else {
            // Non-literal contents are copied untouched; only their siblings are still processed.
            result = MutableComponent.create(component.getContents());
        }

        result.setStyle(component.getStyle());
        // Each sibling is processed on its own, so a tag split across two siblings is not matched.
        for (Component sibling : component.getSiblings()) {
            result.append(processComponent(sibling));
        }

        return result;
    }
}

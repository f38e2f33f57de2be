/*
 * Starts one game shared by all tests, with Bob tagged [ADMIN], Carl tagged [MOD] and Dan
 * untagged, and checks what gets printed for chat, the tab list and name tags. Printed glyphs
 * appear in the expected strings as escaped text (a backslash, then uE001), whereas the LuckPerms
 * check compares the actual character.
 */
package xyz.fenreren.anacore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import xyz.fenreren.anacore.util.LuckPermsHelper;

/** Jobs 5 to 8: rank glyphs in chat, the tab list and name tags, and LuckPermsHelper; the built-in tags are in use. */
class ChatGlyphsTest {
    @TempDir
    static Path gameDir;
    static TestGame game;

    @BeforeAll
    static void startWithThreePlayers() throws Exception {
        System.setProperty("anacore.apiUrl", "http://127.0.0.1:9/api/v1/ranks");
        game = new TestGame(gameDir);
        game.run("join", "player Bob [ADMIN]", "player Carl [MOD]", "player Dan");
    }

    @Test
    void taggedChatIsRebuiltAndOtherMessagesOnlyGetTheirTagsReplaced() throws Exception {
        // A tagged sender's line is rebuilt as glyph, name and colon, without angle brackets.
        assertEquals("[Chat] \\uE001 Bob: hello\n", game.run("chat Bob hello"));
        assertEquals("[Chat] <Dan> hi\n", game.run("chat Dan hi"));
        // An untagged sender keeps the angle-bracket form; only the tag inside the text becomes
        // its glyph, followed by a space.
        assertEquals("[Chat] <Dan> not \\uE001 \n", game.run("chat Dan not [ADMIN]"));
        assertEquals("[Chat] Server restarts soon\n", game.run("say Server restarts soon").lines().findFirst().get() + "\n");
        // Matching ignores case, so [mod] gives the [MOD] glyph.
        assertTrue(game.run("say ask a [mod]").startsWith("[Chat] ask a \\uE00C \n"));
    }

    @Test
    void tabListGetsTheGlyphOnce() throws Exception {
        assertEquals("Tab list: Dev, \\uE001 Bob, \\uE00C Carl, Dan\n", game.run("tick"));
        // Further ticks must not add the glyph a second time to a name that already has it.
        assertEquals("Tab list: Dev, \\uE001 Bob, \\uE00C Carl, Dan\n", game.run("tick 3"));
    }

    @Test
    void nameTagsShowTheGlyphBeforeTheName() throws Exception {
        assertEquals("Name tag: \\uE00C Carl\nName tag: Dan\n", game.run("nametag Carl", "nametag Dan"));
    }

    @Test
    void luckPermsPrefixMapsToItsGlyph() throws Exception {
        game.run("lp user Carl meta setprefix &c[Owner] ");
        assertEquals("\uE00E", LuckPermsHelper.getUnicodeIconForPlayer(uuid("Carl")));
        assertEquals("", LuckPermsHelper.getUnicodeIconForPlayer(uuid("Dan")));
    }

    /**
     * This is the offline-mode UUID, derived from the name alone.
     */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }
}

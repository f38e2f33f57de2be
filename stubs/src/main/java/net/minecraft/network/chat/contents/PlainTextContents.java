package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** Stand-in for Minecraft 1.21.1's PlainTextContents: literal text. */
public interface PlainTextContents extends ComponentContents {
    String text();

    record LiteralContents(String text) implements PlainTextContents {
    }
}

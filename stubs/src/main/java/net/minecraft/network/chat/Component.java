package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;

/** Stand-in for Minecraft 1.21.1's Component: contents, a style and siblings. */
public interface Component {
    ComponentContents getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The text of this component followed by that of its siblings. */
    default String getString() {
        StringBuilder text = new StringBuilder();
        // Only plain text counts here; Minecraft renders every kind of contents.
        if (getContents() instanceof PlainTextContents plain) {
            text.append(plain.text());
        }
        for (Component sibling : getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = MutableComponent.create(getContents()).setStyle(getStyle());
        getSiblings().forEach(copy::append);
        return copy;
    }

    static MutableComponent literal(String text) {
        return MutableComponent.create(new PlainTextContents.LiteralContents(text));
    }
}

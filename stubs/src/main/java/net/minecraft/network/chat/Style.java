package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.21.1's Style: colour and font. */
public record Style(ChatFormatting color, ResourceLocation font) {
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.withDefaultNamespace("default");
    public static final Style EMPTY = new Style(null, null);

    public Style withColor(ChatFormatting color) {
        return new Style(color, font);
    }

    public Style withFont(ResourceLocation font) {
        return new Style(color, font);
    }

    /** This style, with what it leaves unset taken from the given one. */
    public Style applyTo(Style base) {
        return new Style(color != null ? color : base.color, font != null ? font : base.font);
    }
}

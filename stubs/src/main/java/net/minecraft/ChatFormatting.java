package net.minecraft;

/** Stand-in for Minecraft 1.21.1's ChatFormatting: the colours the mod names. */
public enum ChatFormatting {
    WHITE
}

package net.minecraft.core;

/** Stand-in for Minecraft 1.21.1's BlockPos. */
public record BlockPos(int x, int y, int z) {
}

package net.minecraft.world.item.component;

/** Stand-in for Minecraft 1.21.1's CustomModelData. */
public record CustomModelData(int value) {
}

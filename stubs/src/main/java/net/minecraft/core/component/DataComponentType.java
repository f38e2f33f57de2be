package net.minecraft.core.component;

/** Stand-in for Minecraft 1.21.1's DataComponentType: the key of a value an item stack carries. */
public class DataComponentType<T> {
}

package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.21.1's Items: the vanilla items the mod names. */
public final class Items {
    public static final Item PAPER = BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace("paper"), new Item());
}

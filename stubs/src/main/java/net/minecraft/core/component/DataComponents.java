package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomModelData;

/** Stand-in for Minecraft 1.21.1's DataComponents. */
public final class DataComponents {
    /**
     * Unregistered and without codecs, unlike Minecraft's.
     */
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = new DataComponentType<>();
}

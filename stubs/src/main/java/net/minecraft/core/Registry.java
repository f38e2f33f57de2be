package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft 1.21.1's Registry: ids to values and back. */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) { return byValue.get(value); }

    /**
     * An unknown id gives null here, while the game's block, item and entity type registries are
     * defaulted and give their default entry instead.
     */
    public T get(ResourceLocation id) { return byId.get(id); }
}

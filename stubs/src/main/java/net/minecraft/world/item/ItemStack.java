package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

/** Stand-in for Minecraft 1.21.1's ItemStack: an item with its data components. */
public class ItemStack {
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() { return item; }

    public boolean is(Item other) { return item == other; }

    public <T> T set(DataComponentType<? super T> type, T value) {
        components.put(type, value);
        // Returns the new value, unlike Minecraft, which returns the value it replaced.
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    @Override
    public String toString() { return BuiltInRegistries.ITEM.getKey(item) + " " + components.values(); }
}

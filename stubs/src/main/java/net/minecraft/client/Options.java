package net.minecraft.client;

/** Stand-in for Minecraft 1.21.1's Options: the key bindings the mod reads. */
public class Options {
    public final KeyMapping keyAttack = new KeyMapping();
}

package net.minecraft.client.gui.components;

/** Stand-in for Minecraft 1.21.1's PlayerTabOverlay: the tab list; the launcher prints it from the online players. */
public class PlayerTabOverlay {
}

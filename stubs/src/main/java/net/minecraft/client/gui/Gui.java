package net.minecraft.client.gui;

import net.minecraft.client.gui.components.PlayerTabOverlay;

/** Stand-in for Minecraft 1.21.1's Gui. */
public class Gui {
    /**
     * Created with no arguments, while the game's PlayerTabOverlay constructor takes the Minecraft
     * client and this Gui.
     */
    private final PlayerTabOverlay tabList = new PlayerTabOverlay();

    public PlayerTabOverlay getTabList() { return tabList; }
}

package net.minecraft.client;

/** Stand-in for Minecraft 1.21.1's KeyMapping: whether a key is held. */
public class KeyMapping {
    private boolean down;

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }
}

package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft 1.21.1's PlayerInfo: a tab list entry. */
public class PlayerInfo {
    private final GameProfile profile;
    private Component tabListDisplayName;

    /**
     * Takes only the profile; the game's constructor also takes whether secure chat is enforced.
     */
    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() { return profile; }

    public Component getTabListDisplayName() { return tabListDisplayName; }

    public void setTabListDisplayName(Component tabListDisplayName) { this.tabListDisplayName = tabListDisplayName; }
}

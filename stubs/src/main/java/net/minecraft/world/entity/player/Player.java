package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft 1.21.1's Player. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private ItemStack mainHandItem;

    protected Player(Level level, GameProfile gameProfile) {
        super(level, 20);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }

    /**
     * Ignores the hand, unlike Minecraft, which keeps main and off hand apart.
     */
    public ItemStack getItemInHand(InteractionHand hand) { return mainHandItem; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { mainHandItem = stack; }
}

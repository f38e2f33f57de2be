package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.LogicalSide;

/** Stand-in for NeoForge 21.1's PlayerInteractEvent: a player's interaction, on the side where it is posted. */
public abstract class PlayerInteractEvent extends Event {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    public Player getEntity() { return player; }

    public InteractionHand getHand() { return hand; }

    public BlockPos getPos() { return pos; }

    public Level getLevel() { return player.level(); }

    public ItemStack getItemStack() { return player.getItemInHand(hand); }

    public LogicalSide getSide() { return getLevel().isClientSide() ? LogicalSide.CLIENT : LogicalSide.SERVER; }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * NeoForge's event also takes the BlockHitResult and has use-block and use-item results;
         * none here.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand, pos);
        }
    }

    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        private InteractionResult cancellationResult = InteractionResult.PASS;

        public RightClickItem(Player player, InteractionHand hand) {
            // The position is null, so getPos() gives null, unlike NeoForge, which uses the
            // player's block position.
            super(player, hand, null);
        }

        public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }
    }
}

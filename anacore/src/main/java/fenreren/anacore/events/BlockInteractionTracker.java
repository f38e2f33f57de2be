package fenreren.anacore.events;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import xyz.fenreren.anacore.util.SwivelClickTracker;

/**
 * value = Dist.CLIENT keeps this subscriber, which touches Minecraft and ClientLevel, from being
 * loaded on a dedicated server.
 */
@EventBusSubscriber(modid = "anacore", value = Dist.CLIENT)
public class BlockInteractionTracker {

    // The block ID whose repeated clicks are tracked
    private static final net.minecraft.resources.ResourceLocation TARGET_BLOCK = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("aeronautics", "swivel_bearing");

    // Anti-spam click counter for the target block
    private static final SwivelClickTracker CLICK_TRACKER = new SwivelClickTracker(TARGET_BLOCK.toString(), 4);

    /**
     * Listens for right-clicking events on blocks in the world.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Enforce that this is strictly running on the physical client side
        if (event.getLevel().isClientSide() && event.getSide().isClient()) {
            Minecraft mc = Minecraft.getInstance();
            ClientLevel level = mc.level;

            // The event can fire while no world or player is loaded on the client, and both are
            // needed before the block lookup.
            if (level == null || mc.player == null) {
                return;
            }

            // Get target position and look up the block ID
            BlockPos clickedPos = event.getPos();
            BlockState blockState = level.getBlockState(clickedPos);
            // The key is compared as its "namespace:path" string, the same form the tracker was
            // built from via TARGET_BLOCK.toString().
            net.minecraft.resources.ResourceLocation clickedBlockId = BuiltInRegistries.BLOCK.getKey(blockState.getBlock());

            // Count the click against the target block
            if (CLICK_TRACKER.registerClick(clickedBlockId.toString())) {
                // Trigger local client disconnect frame directly (simulates server kick screen)
                mc.execute(() -> {
                    // mc.execute queues the disconnect onto the client main thread. The connection
                    // is checked again there because it may already be gone when the task runs.
                    if (mc.getConnection() != null) {
                        mc.getConnection().getConnection().disconnect(
                                Component.literal("§cKicked from Server!\n§7Do not click the Swivel Bearing repeatedly.")
                        );
                    }
                });
            }
        }
    }
}

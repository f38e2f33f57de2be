/*
 * Each client tick it watches for the attack key going from up to down and, if the crosshair is on
 * a block, sends the server a start-destroy action for that block's position and hit face.
 */
package xyz.fenreren.anacore.events;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Sends a START_DESTROY_BLOCK action to the server whenever the attack key
 * is first pressed while the player is looking at a block.
 */
@EventBusSubscriber(modid = "anacore", value = Dist.CLIENT)
public class ClientBreakSync {

    /**
     * Attack key state from the last tick that passed the checks, so holding the key sends one
     * packet per press.
     */
    private static boolean wasAttacking = false;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        // These early returns leave wasAttacking unchanged, so the next edge is judged against the
        // last checked tick.
        if (mc.player == null || mc.screen != null || mc.hitResult == null)
            return;

        boolean attacking = mc.options.keyAttack.isDown();

        if (attacking && !wasAttacking) {
            if (mc.hitResult instanceof BlockHitResult blockHit) {
                var pos = blockHit.getBlockPos();
                var face = blockHit.getDirection();
                mc.player.connection.send(new ServerboundPlayerActionPacket(
                        ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK,
                        pos,
                        face));
            }
        }

        // Updated after any send so the next tick compares against this tick's state.
        wasAttacking = attacking;
    }
}

/*
 * Holds an on/off flag for the anniversary cake mode and provides the /anacore cake enable|disable
 * command that changes it. The flag is a single static field shared by the getter, the setter that
 * CakeOverridePacket.handle calls, and toggleCakeMode, and it starts false. Running the command
 * sets the flag on the server first. It then sends every online player a chat notice and a
 * CakeOverridePacket carrying the new state, so each client's copy of the flag follows.
 */
package xyz.fenreren.anacore.util;

import com.mojang.brigadier.CommandDispatcher;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.user.User;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

import xyz.fenreren.anacore.network.CakeOverridePacket;

public class CakeStateTracker {
    private static boolean isCakeEnabled = false;

    public static boolean isCakeEnabled() {
        return isCakeEnabled;
    }

    public static void setCakeEnabled(boolean enabled) {
        isCakeEnabled = enabled;
    }

    /**
     * Registers the server-side command: /anacore cake <enable|disable>
     */
    public static void registerCommand(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("anacore")
                .then(Commands.literal("cake")
                        // Dual security gate:
                        // 1. Call /anacore cake if OP level ≥ 2 (also covers the console)
                        // 2. Call /anacore cake if player holds 'anacore.cake.toggle' permission node in LuckPerms
                        .requires(source -> {
                            // Level 2 or higher skips the LuckPerms lookup, so the console passes
                            // here.
                            if (source.hasPermission(2)) {
                                return true;
                            }
                            
                            // A non-player source below level 2 falls through to false.
                            Entity entity = source.getEntity();
                            if (entity instanceof ServerPlayer player) {
                                // LuckPermsProvider.get() throws IllegalStateException when
                                // LuckPerms is not loaded, so this branch relies on it being
                                // present.
                                LuckPerms luckPerms = LuckPermsProvider.get();
                                User user = luckPerms.getPlayerAdapter(ServerPlayer.class).getUser(player);
                                // A null user denies access instead of throwing.
                                if (user != null) {
                                    // asBoolean maps TRUE to true and both FALSE and UNDEFINED to
                                    // false, so an unset node denies.
                                    return user.getCachedData().getPermissionData().checkPermission("anacore.cake.toggle").asBoolean();
                                }
                            }
                            return false;
                        })
                        .then(Commands.literal("enable")
                                .executes(context -> {
                                    toggleCakeMode(context.getSource(), true);
                                    // Returning 1 reports one success to Brigadier.
                                    return 1;
                                }))
                        .then(Commands.literal("disable")
                                .executes(context -> {
                                    toggleCakeMode(context.getSource(), false);
                                    return 1;
                                }))));
    }

    private static void toggleCakeMode(CommandSourceStack source, boolean state) {
        // The server's own flag changes before any broadcast, so isCakeEnabled reflects the new
        // state even with no players online.
        isCakeEnabled = state;
        String action = state ? "§aenabled" : "§cdisabled";
        Component msg = Component.literal("§6[AnaCore]§7 Anniversary Cake mode has been " + action);
        
        // With no server there is no player list, so only the local flag changes.
        if (source.getServer() != null) {
            // Only players online now get the notice and packet; anyone joining later receives
            // neither from this method.
            for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
                player.sendSystemMessage(msg);
                
                // Broadcast the new state to all players' clients over the network
                PacketDistributor.sendToPlayer(player, new CakeOverridePacket(state));
            }
        }
    }
}

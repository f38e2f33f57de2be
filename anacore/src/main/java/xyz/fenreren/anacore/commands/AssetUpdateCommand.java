package xyz.fenreren.anacore.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import xyz.fenreren.anacore.config.AnacoreConfig;
import xyz.fenreren.anacore.network.AssetUpdatePacket;

/**
 * Registers the server-side {@code /anacore assets reload} command.
 *
 * <p>The command is only registered when {@link AnacoreConfig#LIVE_ASSET_UPDATE} is enabled.
 * It sends an {@link AssetUpdatePacket} to every connected player so that their clients
 * re-download cloud assets and reload their resources without a rejoin.
 */
@EventBusSubscriber(modid = "anacore")
public class AssetUpdateCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The flag is read only when commands are registered, so a changed value has no effect
        // until registration happens again.
        if (!AnacoreConfig.LIVE_ASSET_UPDATE.get()) return;
        event.getDispatcher().register(buildRootCommand());
    }

    public static LiteralArgumentBuilder<CommandSourceStack> buildRootCommand() {
        // The permission level 2 check sits on "assets", so non-operators can neither see nor run
        // "reload". The bare "anacore" literal has no executor of its own.
        return Commands.literal("anacore")
                .then(Commands.literal("assets")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("reload")
                                .executes(context -> {
                                    sendLiveAssetUpdate(context.getSource());
                                    // Reports one success to Brigadier however many players
                                    // received the packet.
                                    return 1;
                                })));
    }

    private static void sendLiveAssetUpdate(CommandSourceStack source) {
        // A source with no server counts as zero players. Nothing is sent, but the confirmation
        // below is still shown.
        int playerCount = source.getServer() == null
                ? 0
                : source.getServer().getPlayerList().getPlayers().size();

        // Push the asset-update signal to all connected clients.
        if (playerCount > 0) {
            PacketDistributor.sendToAllPlayers(AssetUpdatePacket.INSTANCE);
        }

        // false keeps the confirmation from being echoed to other operators.
        source.sendSuccess(
                () -> Component.literal("[AnaCore] Live asset update sent to " + playerCount + " player(s)."),
                false);
    }
}

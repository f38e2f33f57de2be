/*
 * Hooks the mod into NeoForge when it is constructed. Pack discovery and payload registration
 * listen on the mod bus, and command registration listens on the game bus. During client-resource
 * pack discovery it offers a resource pack built from HttpAssetDownloader.CACHE_DIR, but only once
 * that directory exists. Payload registration binds CakeOverridePacket's type and codec to its
 * static handler, and command registration passes the dispatcher to CakeStateTracker.
 */
package xyz.fenreren.anacore.core;

import java.nio.file.Files;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import xyz.fenreren.anacore.network.CakeOverridePacket;
import xyz.fenreren.anacore.util.CakeStateTracker;
import xyz.fenreren.anacore.util.HttpAssetDownloader;

@Mod("anacore")
public class AnaCoreMain {

    /**
     * The listeners are split by bus because pack finders and payload handlers are mod lifecycle
     * events, while RegisterCommandsEvent is posted on NeoForge.EVENT_BUS.
     */
    public AnaCoreMain(IEventBus modEventBus) {
        modEventBus.addListener(this::onAddPackFinders);
        modEventBus.addListener(this::registerNetworkPayloads);

        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
    }

    private void registerNetworkPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("anacore");
        // commonToClient registers the payload as one sent to clients, and each received payload
        // goes to CakeOverridePacket.handle.
        registrar.commonToClient(CakeOverridePacket.TYPE, CakeOverridePacket.CODEC, (payload, context) -> CakeOverridePacket.handle(payload, context));
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        CakeStateTracker.registerCommand(event.getDispatcher());
    }

    private void onAddPackFinders(AddPackFindersEvent event) {
        // This event also fires for server data packs, and the type check keeps the cached assets
        // out of everything except client resources.
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            event.addRepositorySource(new RepositorySource() {
                @Override
                public void loadPacks(Consumer<Pack> packConsumer) {
                    // Only offer the pack once the asset cache folder exists
                    if (Files.exists(HttpAssetDownloader.CACHE_DIR)) {
                        // The id anacore_dynamic_assets names the pack in the pack list, and
                        // Optional.empty() attaches no known-pack info.
                        PackLocationInfo locationInfo = new PackLocationInfo(
                                "anacore_dynamic_assets",
                                Component.literal("AnaCore Dynamic Cloud Assets"),
                                PackSource.BUILT_IN,
                                Optional.empty()
                        );

                        // The arguments mean required (always enabled), default position TOP so
                        // its assets override packs below it, and not fixed in place.
                        PackSelectionConfig selectionConfig = new PackSelectionConfig(
                                true,
                                Pack.Position.TOP,
                                false
                        );

                        // Build a client resource pack from the cached asset directory
                        var dynamicPack = Pack.readMetaAndCreate(
                                locationInfo,
                                new PathPackResources.PathResourcesSupplier(HttpAssetDownloader.CACHE_DIR),
                                PackType.CLIENT_RESOURCES,
                                selectionConfig
                        );
                        
                        // readMetaAndCreate returns null when the folder has no readable pack
                        // metadata, so a cache folder that exists but is incomplete is skipped
                        // rather than offered.
                        if (dynamicPack != null) {
                            packConsumer.accept(dynamicPack);
                        }
                    }
                }
            });
        }
    }
}

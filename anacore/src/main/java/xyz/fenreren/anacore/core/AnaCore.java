/*
 * Entry point that the mod loader builds once, wiring everything through event listeners rather
 * than doing work itself. It registers the common config and the server-to-client asset update
 * payload, and attaches the ban sync handlers to the game bus on both sides. On a physical client
 * it also starts the cloud asset download at setup and adds a resource pack source that serves the
 * downloaded cache directory as a client pack.
 */
package xyz.fenreren.anacore.core;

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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import xyz.fenreren.anacore.config.AnacoreConfig;
import xyz.fenreren.anacore.feature.BanSyncFeature;
import xyz.fenreren.anacore.network.AssetUpdatePacket;
import xyz.fenreren.anacore.util.HttpAssetDownloader;

@Mod("anacore")
public class AnaCore {
    public static final String MOD_ID = "anacore";

    public AnaCore(final IEventBus modEventBus, final Dist dist, final ModContainer modContainer) {
        // Register the server configuration.
        modContainer.registerConfig(AnacoreConfig.CONFIG_TYPE, AnacoreConfig.SPEC);

        // Register live asset update networking (server → client signal).
        modEventBus.addListener(this::registerNetworkPayloads);

        // Server-side ban list sync to the web backend.
        NeoForge.EVENT_BUS.addListener(BanSyncFeature::onServerStarted);
        // These three go on NeoForge.EVENT_BUS (game events), not the mod bus, and are added on
        // both sides.
        NeoForge.EVENT_BUS.addListener(BanSyncFeature::onServerTick);
        NeoForge.EVENT_BUS.addListener(BanSyncFeature::onServerStopping);

        // A dedicated server gets neither the setup download nor the client pack source.
        if (dist.isClient()) {
            modEventBus.addListener(this::onClientSetup);
            modEventBus.addListener(this::onAddPackFinders);
        }
    }

    private void registerNetworkPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar namespace scopes the payload ID, so both sides must use the same "anacore"
        // value.
        PayloadRegistrar registrar = event.registrar("anacore");
        // commonToClient declares the payload as sent only from server to client; decoding uses
        // CODEC and handling is delegated to the packet class.
        registrar.commonToClient(
                AssetUpdatePacket.TYPE,
                AssetUpdatePacket.CODEC,
                (payload, context) -> AssetUpdatePacket.handle(payload, context));
    }

    private void onClientSetup(final FMLClientSetupEvent event) {
        HttpAssetDownloader.initializeAndDownload();
    }

    private void onAddPackFinders(final AddPackFindersEvent event) {
        // The event fires once per pack type, so only client resources get the dynamic source.
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            event.addRepositorySource(new RepositorySource() {
                @Override
                public void loadPacks(Consumer<Pack> packConsumer) {
                    // Checked each time the repository calls loadPacks, so no pack is offered
                    // until the cache directory exists.
                    if (java.nio.file.Files.exists(HttpAssetDownloader.CACHE_DIR)) {
                        PackLocationInfo locationInfo = new PackLocationInfo(
                                "anacore_dynamic_assets",
                                Component.literal("AnaCore Dynamic Cloud Assets"),
                                PackSource.BUILT_IN,
                                Optional.empty()
                        );
                        // Required and placed at TOP so the cached assets are always enabled and
                        // override same-named resources from lower packs; the position is not
                        // fixed.
                        PackSelectionConfig selectionConfig = new PackSelectionConfig(true, Pack.Position.TOP, false);

                        Pack dynamicPack = Pack.readMetaAndCreate(
                                locationInfo,
                                new PathPackResources.PathResourcesSupplier(HttpAssetDownloader.CACHE_DIR),
                                PackType.CLIENT_RESOURCES,
                                selectionConfig
                        );
                        // readMetaAndCreate yields null when the directory's pack metadata cannot
                        // be read, so that case adds nothing instead of failing.
                        if (dynamicPack != null) {
                            packConsumer.accept(dynamicPack);
                        }
                    }
                }
            });
        }
    }
}

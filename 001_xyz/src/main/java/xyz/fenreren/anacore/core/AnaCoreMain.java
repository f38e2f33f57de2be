package xyz.fenreren.anacore.core;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import fenreren.anacore.util.HttpAssetDownloader;

public class AnaCoreMain {
    private void onAddPackFinders(AddPackFindersEvent event) {
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            PackLocationInfo locationInfo = new PackLocationInfo(
                    "anacore_dynamic_assets",
                    Component.literal("AnaCore Dynamic Cloud Assets"),
                    PackSource.BUILT_IN,
                    Optional.empty()
            );

            PackSelectionConfig selectionConfig = new PackSelectionConfig(true, Pack.Position.TOP, false);

            Pack.ResourcesSupplier resourcesSupplier = new PathPackResources.PathResourcesSupplier(HttpAssetDownloader.CACHE_DIR);

            Pack dynamicPack = Pack.readMetaAndCreate(
                    locationInfo,
                    resourcesSupplier,
                    PackType.CLIENT_RESOURCES,
                    selectionConfig
            );

            if (dynamicPack != null) {
                event.addRepositorySource(repository -> repository.accept(dynamicPack));
            }
        }
    }
}

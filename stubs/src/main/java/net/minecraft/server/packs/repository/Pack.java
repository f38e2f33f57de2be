package net.minecraft.server.packs.repository;

import net.minecraft.client.main.Main;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

/** Stand-in for Minecraft 1.21.1's Pack. */
public class Pack {
    private final PackLocationInfo location;

    private Pack(PackLocationInfo location) {
        this.location = location;
    }

    /** The pack, or null (with a warning, as Minecraft gives) when its resources hold no pack.mcmeta. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, PackSelectionConfig selection) {
        // Only checks that pack.mcmeta exists, unlike Minecraft, which also reads and parses it;
        // type and selection go unused.
        if (resources.openPrimary(location).getRootResource("pack.mcmeta") == null) {
            Main.show("Missing metadata in pack " + location.id());
            return null;
        }
        return new Pack(location);
    }

    public String getId() { return location.id(); }

    public enum Position {
        TOP, BOTTOM
    }

    public interface ResourcesSupplier {
        PathPackResources openPrimary(PackLocationInfo location);
    }
}

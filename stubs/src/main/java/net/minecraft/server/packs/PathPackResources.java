package net.minecraft.server.packs;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.repository.Pack;

/** Stand-in for Minecraft 1.21.1's PathPackResources: a pack read from a folder. */
public class PathPackResources {
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.root = root;
    }

    /** The file at the pack's root, or null when there is none. */
    public Path getRootResource(String name) {
        Path file = root.resolve(name);
        return Files.isRegularFile(file) ? file : null;
    }

    public record PathResourcesSupplier(Path content) implements Pack.ResourcesSupplier {
        @Override
        public PathPackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(location, content);
        }
    }
}

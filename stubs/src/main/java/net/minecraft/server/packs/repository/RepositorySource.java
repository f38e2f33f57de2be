package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Stand-in for Minecraft 1.21.1's RepositorySource: a pack finder. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> packConsumer);
}

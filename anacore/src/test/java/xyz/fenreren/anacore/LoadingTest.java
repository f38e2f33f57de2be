/*
 * Starts a game and checks what loading the mod registered: both entry-point instances, a default
 * config file, the two payload types and the client pack sources. After a join, it also checks the
 * anacore command tree on the running server.
 */
package xyz.fenreren.anacore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import xyz.fenreren.anacore.core.AnaCore;
import xyz.fenreren.anacore.core.AnaCoreMain;
import xyz.fenreren.anacore.network.AssetUpdatePacket;
import xyz.fenreren.anacore.network.CakeOverridePacket;

/** Job 1: the launcher loads the mod and everything it registers. */
class LoadingTest {
    @TempDir
    Path gameDir;

    @Test
    void loadingTheModRegistersBothEntryPointsWithTheirParts() throws Exception {
        System.setProperty("anacore.apiUrl", "http://127.0.0.1:9/api/v1/ranks");
        TestGame game = new TestGame(gameDir);

        // Sorted by class name so the check does not depend on load order.
        assertEquals(List.of(AnaCore.class, AnaCoreMain.class),
                game.game.modInstances.stream().map(Object::getClass).sorted((a, b) -> a.getName().compareTo(b.getName())).toList());
        // The config file is written with defaults when none exists, and live asset update
        // defaults to on.
        assertTrue(Files.readString(gameDir.resolve("config/anacore-common.toml")).contains("liveAssetUpdate = true"));
        assertTrue(PayloadRegistrar.REGISTERED.containsKey(AssetUpdatePacket.TYPE));
        assertTrue(PayloadRegistrar.REGISTERED.containsKey(CakeOverridePacket.TYPE));
        assertEquals(2, Minecraft.getInstance().packSources.size());

        // The command tree is read from game.game.server() after the join.
        game.run("join");
        var anacore = game.game.server().commands.getRoot().getChild("anacore");
        // getChild returns null for an absent node, so each assertNotNull checks the whole path.
        assertNotNull(anacore.getChild("assets").getChild("reload"));
        assertNotNull(anacore.getChild("cake").getChild("enable"));
    }
}

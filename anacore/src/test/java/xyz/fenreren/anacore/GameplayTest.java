/*
 * Shares one game with Bob and Carl online across four ordered tests, and state carries over
 * between them. For example, the rejoin in test 1 and the operator rights granted in test 3 are
 * still in place when test 4 enables cake mode.
 */
package xyz.fenreren.anacore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import xyz.fenreren.anacore.util.CakeStateTracker;

/** Jobs 9 to 12: the swivel bearing kick, break sync, the cake command and the potato cannon. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameplayTest {
    /**
     * A right-click on the swivel bearing, the only click that counts toward the kick.
     */
    static final String SWIVEL = "click aeronautics:swivel_bearing";
    @TempDir
    static Path gameDir;
    static TestGame game;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("anacore.apiUrl", "http://127.0.0.1:9/api/v1/ranks");
        game = new TestGame(gameDir);
        game.run("join", "player Bob", "player Carl");
    }

    @Test
    @Order(1)
    void fourthSwivelClickInARowKicks() throws Exception {
        // Three in a row, then a stone click that resets the run, then three more: no kick yet and
        // nothing printed.
        assertEquals("", game.run(SWIVEL, SWIVEL, SWIVEL, "click minecraft:stone", SWIVEL, SWIVEL, SWIVEL));
        // The fourth consecutive click disconnects with a red title and a grey reason.
        assertEquals("Disconnected: \u00a7cKicked from Server!\n\u00a77Do not click the Swivel Bearing repeatedly.\n", game.run(SWIVEL));
        // Rejoins so the remaining tests have a connected player.
        game.run("join");
    }

    @Test
    @Order(2)
    void attackSendsOneStartDestroyPacketPerPress() throws Exception {
        String packet = "Packet sent: ServerboundPlayerActionPacket[action=START_DESTROY_BLOCK, pos=BlockPos[x=0, y=64, z=2], direction=UP]\n";
        assertEquals(packet, game.run("attack minecraft:stone"));
        // A held attack on dirt must still print the same single start packet, shown by the next
        // run().
        game.game.attack("minecraft:dirt", 5);
        assertEquals(packet, game.run());
    }

    @Test
    @Order(3)
    void cakeCommandTakesOperatorsAndTheLuckPermsNodeOnly() throws Exception {
        // Dev is neither an operator nor holds the node yet, so the command is hidden and cake
        // mode stays off.
        assertTrue(game.run("/anacore cake enable").contains("Unknown or incomplete command"));
        assertFalse(CakeStateTracker.isCakeEnabled());

        // The LuckPerms node alone opens the command.
        game.run("lp user Dev permission set anacore.cake.toggle");
        String output = game.run("/anacore cake enable");
        assertTrue(output.contains("[Chat] \u00a76[AnaCore]\u00a77 Anniversary Cake mode has been \u00a7aenabled"));
        // Every online player gets the announcement.
        assertTrue(output.contains("[to Bob] ") && output.contains("[to Carl] "));
        assertTrue(CakeStateTracker.isCakeEnabled());

        // Forced on so the disable, now issued as an operator, has something to turn off.
        CakeStateTracker.setCakeEnabled(true);
        game.run("op Bob", "op Dev", "/anacore cake disable");
        assertFalse(CakeStateTracker.isCakeEnabled());
    }

    @Test
    @Order(4)
    void cannonFiresCakesThatHurtLivingTargetsInCakeModeOnly() throws Exception {
        // With cake mode off, the cannon behaves as usual.
        assertEquals("Used create:potato_cannon as usual\n", game.run("use create:potato_cannon"));
        game.run("/anacore cake enable");
        assertEquals("Sound: minecraft:entity.generic.explode\n"
                + "Fired create:potato_projectile carrying minecraft:paper [CustomModelData[value=1002]]\n", game.run("use create:potato_cannon"));
        // A cake hit deals 4 damage: a zombie drops from 20 to 16, and a dragon part passes the
        // hit to the dragon, 200 to 196.
        assertEquals("Sound: minecraft:block.slime_block.step\nZombie health: 16.0\n", game.run("hit zombie"));
        assertEquals("Sound: minecraft:block.slime_block.step\nEnderDragon health: 196.0\n", game.run("hit dragon_part"));
        // A target that is not living only gets a chat note that no parent was resolved.
        assertEquals("[Chat] Hit entity: net.minecraft.world.entity.vehicle.Boat (no parent resolved)\n", game.run("hit boat"));
    }
}

package xyz.fenreren.anacore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** The game launcher with the mod, started in a game folder, collecting what it prints. */
final class TestGame {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    final Main game;
    final String startOutput;

    TestGame(Path gameDir) throws Exception {
        // Autoflush and UTF-8 make everything printed readable from the buffer as soon as run
        // collects it.
        game = new Main(gameDir, "Dev", new PrintStream(output, true, StandardCharsets.UTF_8));
        game.start();
        // Taken here so the first run() call returns only what its own lines printed, without the
        // loading messages.
        startOutput = run();
    }

    /** Carries out the lines as the launcher reads them; returns what was printed since the last call. */
    String run(String... lines) throws Exception {
        for (String line : lines) {
            game.handle(line);
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        // Reset so each call returns only the text printed since the previous call.
        output.reset();
        return printed;
    }

    /** Waits up to ten seconds for the file to exist; returns its text, or null. */
    static String await(Path file) throws Exception {
        // 100 tries of 100 ms each give the ten seconds.
        for (int i = 0; i < 100 && !Files.exists(file); i++) {
            Thread.sleep(100);
        }
        return Files.exists(file) ? Files.readString(file) : null;
    }
}
